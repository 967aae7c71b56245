package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stub server: the 征集 tab. Banners and a paged article feed from seed/solicitation.json; each
 * article's page is served from server.pages.
 */
public class Solicitation {

    public static final int PAGE_SIZE = 6;

    private final StubServer server;
    /** The articles as the feed lists them (zhengJiUrl, infoName, infoContent, releaseTime, bannerIcon). */
    private List<Map<String, Object>> articles;
    /** The banners, each with the bannerIcon, zhengJiUrl and infoName of its article. */
    public List<Map<String, Object>> banners;

    public Solicitation(StubServer server) {
        this.server = server;
        server.areas.put(Solicitation.class, this);
        server.actions.put("getSolication", this::getSolication);
    }

    private Map<String, Object> getSolication(StubServer.Req req) {
        load();
        return StubServer.ok("获取成功", "totalPage", StubServer.pages(articles.size(), PAGE_SIZE),
                "bannerList", banners, "infoList", StubServer.page(articles, req.page(), PAGE_SIZE));
    }

    /** Reads the seed once the server's address is known, and serves each article's page. */
    private synchronized void load() {
        if (articles != null) {
            return;
        }
        articles = new ArrayList<>();
        banners = new ArrayList<>();
        for (JsonElement element : server.seed("solicitation").getAsJsonObject().getAsJsonArray("articles")) {
            JsonObject seed = element.getAsJsonObject();
            String path = "/educationService/solicitation/" + (articles.size() + 1) + ".html";
            String name = seed.get("infoName").getAsString();
            server.pages.put(path, "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h2>"
                    + name + "</h2><p>" + seed.get("releaseTime").getAsString() + "</p>" + seed.get("body").getAsString()
                    + "</body></html>");
            Map<String, Object> article = new LinkedHashMap<>();
            article.put("zhengJiUrl", server.base() + path);
            article.put("infoName", name);
            article.put("infoContent", seed.get("infoContent").getAsString());
            article.put("releaseTime", seed.get("releaseTime").getAsString());
            article.put("bannerIcon", seed.get("bannerIcon").getAsString());
            articles.add(article);
            if (seed.has("banner")) {
                Map<String, Object> banner = new LinkedHashMap<>();
                banner.put("bannerIcon", seed.get("banner").getAsString());
                banner.put("zhengJiUrl", article.get("zhengJiUrl"));
                banner.put("infoName", name);
                banners.add(banner);
            }
        }
    }
}
