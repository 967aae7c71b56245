package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stub server: the shop. Categories, products by category in five orders, search, product detail
 * with its reviews, browse history, collected products, red packets, the cart and the order made
 * from it. The catalog comes from seed/shop.json; what users do is kept per uid.
 */
public class Shop {

    private static final int SIZE = 10;

    /** A product of the catalog. */
    public static class Commodity {
        public String commodityid;
        public String menuId;
        public String commodityTitle;
        public String commodityIcon;
        /** Yuan, e.g. "25.80". */
        public String commodityNewPrice;
        public int sales;
        /** yyyy-MM-dd it went on sale. */
        public String time;
        /** Most a cart line may hold; "" for no limit. */
        public String maxBuyNum;
        public List<String> pictures;
        public List<String> firstParams;
        public List<String> secondParams;
    }

    /** A line of a cart: a product in its two specs, and how many. */
    public static class CartLine {
        public String commodityid;
        public String commodityFirstParam;
        public String commoditySecondParam;
        public int num;

        boolean is(String id, String first, String second) {
            return commodityid.equals(id) && commodityFirstParam.equals(first) && commoditySecondParam.equals(second);
        }
    }

    private final StubServer server;
    private final JsonElement menus;
    /** The catalog by id, in the seed's order, which is also the recommended order. */
    public final Map<String, Commodity> commoditys = new LinkedHashMap<>();
    private final List<Map<String, Object>> redPackets;
    private final List<Map<String, Object>> comments;
    /** Per uid: the collected products' ids, newest first. */
    public final Map<String, List<String>> collections = new HashMap<>();
    /** Per uid: the viewed products' ids, last viewed first. */
    public final Map<String, List<String>> browsed = new HashMap<>();
    /** Per uid: the cart, newest line first. */
    public final Map<String, List<CartLine>> carts = new HashMap<>();
    /** Per uid: the red packets claimed. */
    private final Map<String, Set<String>> claimed = new HashMap<>();

    public Shop(StubServer server) {
        this.server = server;
        server.areas.put(Shop.class, this);
        JsonObject seed = server.seed("shop").getAsJsonObject();
        menus = seed.get("menus");
        for (Commodity c : server.gson.<List<Commodity>>fromJson(seed.get("commoditys"),
                new TypeToken<List<Commodity>>() { }.getType())) {
            commoditys.put(c.commodityid, c);
        }
        redPackets = server.gson.fromJson(seed.get("redPackets"), new TypeToken<List<Map<String, Object>>>() { }.getType());
        comments = server.gson.fromJson(seed.get("comments"), new TypeToken<List<Map<String, Object>>>() { }.getType());
        server.actions.put("shoppingFirst", req -> StubServer.ok("", "shopNum", cartNum(req.get("uid")), "fistMenu", menus));
        server.actions.put("getShoppingCartNum", req -> StubServer.ok("", "shopNum", cartNum(req.get("uid"))));
        server.actions.put("ShoppingWithTypeAction", this::byType);
        server.actions.put("SearchShop", this::search);
        server.actions.put("commodityDetail", this::detail);
        server.actions.put("getAllCmment", this::allComments);
        server.actions.put("cancelCollection", this::collect);
        server.actions.put("getBrowseRecords", req -> commodityPage(list(browsed, req.user().uid), req.page()));
        server.actions.put("deleteItem", req -> {
            list(browsed, req.user().uid).remove(req.get("commodityId"));
            return StubServer.ok("删除成功");
        });
        server.actions.put("getRedPackage", this::redPackets);
        server.actions.put("getRedEnvelopes", this::claim);
        server.actions.put("addShoppingCart", this::addToCart);
        server.actions.put("getShoppingCart", this::cart);
        server.actions.put("deleteCommodity", this::deleteFromCart);
        server.actions.put("getOrderId", this::order);
    }

    public Commodity commodity(String id) {
        Commodity c = commoditys.get(id);
        if (c == null) {
            throw new IllegalArgumentException("商品不存在");
        }
        return c;
    }

    /** The list of that uid in the map, made when missing. */
    public static <T> List<T> list(Map<String, List<T>> map, String uid) {
        return map.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    /** A page of products as the product grids read it (commoditys, totalPage). */
    public Map<String, Object> commodityPage(List<String> ids, int page) {
        return commodityPage(ids, page, SIZE);
    }

    private Map<String, Object> commodityPage(List<String> ids, int page, int size) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : StubServer.page(ids, page, size)) {
            Commodity c = commodity(id);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("commodityid", c.commodityid);
            row.put("commodityIcon", c.commodityIcon);
            row.put("commodityTitle", c.commodityTitle);
            row.put("commodityNewPrice", c.commodityNewPrice);
            rows.add(row);
        }
        return StubServer.ok("", "totalPage", StubServer.pages(ids.size(), size), "commoditys", rows);
    }

    /** How many pieces the cart holds. */
    public String cartNum(String uid) {
        int num = 0;
        for (CartLine line : list(carts, uid)) {
            num += line.num;
        }
        return String.valueOf(num);
    }

    /** Sort 0 recommended, 1 most sold, 2 newest, 3 cheapest first, 4 dearest first. */
    private Map<String, Object> byType(StubServer.Req req) {
        List<Commodity> found = new ArrayList<>();
        for (Commodity c : commoditys.values()) {
            if (c.menuId.equals(req.get("menuId"))) {
                found.add(c);
            }
        }
        Comparator<Commodity> price = Comparator.comparing(c -> new BigDecimal(c.commodityNewPrice));
        switch (req.get("sort")) {
            case "1":
                found.sort(Comparator.comparingInt((Commodity c) -> c.sales).reversed());
                break;
            case "2":
                found.sort(Comparator.comparing((Commodity c) -> c.time).reversed());
                break;
            case "3":
                found.sort(price);
                break;
            case "4":
                found.sort(price.reversed());
                break;
        }
        List<String> ids = new ArrayList<>();
        for (Commodity c : found) {
            ids.add(c.commodityid);
        }
        return commodityPage(ids, req.page());
    }

    private Map<String, Object> search(StubServer.Req req) {
        String key = req.get("searchKey").trim().toLowerCase();
        if (key.isEmpty()) {
            return StubServer.fail("请输入商品名称");
        }
        List<String> ids = new ArrayList<>();
        for (Commodity c : commoditys.values()) {
            if (c.commodityTitle.toLowerCase().contains(key)) {
                ids.add(c.commodityid);
            }
        }
        return commodityPage(ids, 1, Math.max(1, ids.size()));
    }

    /** The product's detail (two reviews of them all); viewing it puts it first in the browse history. */
    private Map<String, Object> detail(StubServer.Req req) {
        User user = req.user();
        Commodity c = commodity(req.get("commodityId"));
        List<String> history = list(browsed, user.uid);
        history.remove(c.commodityid);
        history.add(0, c.commodityid);
        List<Map<String, Object>> reviews = reviews(c.commodityid);
        return StubServer.ok("", "commodityid", c.commodityid, "commodityTitle", c.commodityTitle,
                "commodityIcon", c.commodityIcon, "commodityNewPrice", c.commodityNewPrice,
                "commoditySales", String.valueOf(c.sales), "commodityMaxBuyNum", c.maxBuyNum,
                "commodityPictureList", c.pictures, "firstParams", c.firstParams, "secondParams", c.secondParams,
                "isShouCang", list(collections, user.uid).contains(c.commodityid) ? "0" : "1",
                "commentNum", String.valueOf(reviews.size()), "commentList", StubServer.page(reviews, 1, 2));
    }

    /** The product's reviews, seeded ones after those written by users. */
    public List<Map<String, Object>> reviews(String commodityid) {
        List<Map<String, Object>> all = new ArrayList<>(server.area(Evaluations.class).reviewsOf(commodityid));
        for (Map<String, Object> review : comments) {
            if (commodityid.equals(review.get("commodityid"))) {
                all.add(review);
            }
        }
        return all;
    }

    private Map<String, Object> allComments(StubServer.Req req) {
        List<Map<String, Object>> all = reviews(commodity(req.get("commodityId")).commodityid);
        return StubServer.ok("", "totalPage", StubServer.pages(all.size(), SIZE),
                "commentList", StubServer.page(all, req.page(), SIZE));
    }

    /** type "0" collects the product, "1" cancels it. */
    private Map<String, Object> collect(StubServer.Req req) {
        List<String> mine = list(collections, req.user().uid);
        String id = commodity(req.get("commodityId")).commodityid;
        mine.remove(id);
        if (req.get("type").equals("0")) {
            mine.add(0, id);
            return StubServer.ok("收藏成功");
        }
        return StubServer.ok("已取消收藏");
    }

    /** The red packets the user has not claimed yet. */
    private Map<String, Object> redPackets(StubServer.Req req) {
        Set<String> mine = claimed.computeIfAbsent(req.user().uid, k -> new HashSet<>());
        List<Map<String, Object>> open = new ArrayList<>();
        for (Map<String, Object> packet : redPackets) {
            if (!mine.contains(packet.get("securitiesid"))) {
                open.add(packet);
            }
        }
        return StubServer.ok("", "totalPage", StubServer.pages(open.size(), SIZE),
                "securitiesList", StubServer.page(open, req.page(), SIZE));
    }

    private Map<String, Object> claim(StubServer.Req req) {
        User user = req.user();
        for (Map<String, Object> packet : redPackets) {
            if (packet.get("securitiesid").equals(req.get("securitiesid"))) {
                if (!claimed.computeIfAbsent(user.uid, k -> new HashSet<>()).add(req.get("securitiesid"))) {
                    return StubServer.fail("该红包已领取");
                }
                server.area(Orders.class).addCoupon(user, packet);
                return StubServer.ok("领取成功");
            }
        }
        return StubServer.fail("红包不存在");
    }

    /** One more piece of the product in those specs, within its limit. */
    private Map<String, Object> addToCart(StubServer.Req req) {
        User user = req.user();
        Commodity c = commodity(req.get("commodityId"));
        String first = req.get("commodityFirstParam");
        String second = req.get("commoditySecondParam");
        if (!c.firstParams.contains(first) || !c.secondParams.contains(second)) {
            return StubServer.fail("请选择规格");
        }
        List<CartLine> cart = list(carts, user.uid);
        CartLine line = null;
        for (CartLine l : cart) {
            if (l.is(c.commodityid, first, second)) {
                line = l;
            }
        }
        if (line == null) {
            line = new CartLine();
            line.commodityid = c.commodityid;
            line.commodityFirstParam = first;
            line.commoditySecondParam = second;
            cart.add(0, line);
        } else if (!c.maxBuyNum.isEmpty() && line.num >= Integer.parseInt(c.maxBuyNum)) {
            return StubServer.fail("您的可购买数量已达上限");
        }
        line.num++;
        return StubServer.ok("加入购物车成功", "shopNum", cartNum(user.uid));
    }

    private Map<String, Object> cart(StubServer.Req req) {
        List<CartLine> cart = list(carts, req.user().uid);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (CartLine line : StubServer.page(cart, req.page(), SIZE)) {
            Commodity c = commodity(line.commodityid);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("commodityid", c.commodityid);
            row.put("commodityTitle", c.commodityTitle);
            row.put("commodityIcon", c.commodityIcon);
            row.put("commodityFirstParam", line.commodityFirstParam);
            row.put("commoditySecondParam", line.commoditySecondParam);
            row.put("commodityNewPrice", c.commodityNewPrice);
            row.put("commodityShooCarNum", String.valueOf(line.num));
            row.put("commodityMaxBuyNum", c.maxBuyNum);
            rows.add(row);
        }
        return StubServer.ok("", "totalPage", StubServer.pages(cart.size(), SIZE), "commoditys", rows);
    }

    /** The lines named in "commoditys" (a JSON list of commodityid and the two specs). */
    private List<CartLine> lines(StubServer.Req req) {
        List<CartLine> lines = server.gson.fromJson(req.get("commoditys"), new TypeToken<List<CartLine>>() { }.getType());
        if (lines == null || lines.isEmpty()) {
            throw new IllegalArgumentException("未选中任何商品");
        }
        return lines;
    }

    private Map<String, Object> deleteFromCart(StubServer.Req req) {
        List<CartLine> cart = list(carts, req.user().uid);
        for (CartLine gone : lines(req)) {
            cart.removeIf(line -> line.is(gone.commodityid, gone.commodityFirstParam, gone.commoditySecondParam));
        }
        return StubServer.ok("删除成功");
    }

    /**
     * The unpaid order of the goods in "commoditys" (id, specs, commodityBuyNum), priced from the
     * catalog; their lines leave the cart.
     */
    private Map<String, Object> order(StubServer.Req req) {
        User user = req.user();
        List<Map<String, String>> asked = server.gson.fromJson(req.get("commoditys"),
                new TypeToken<List<Map<String, String>>>() { }.getType());
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, String> one : asked == null ? new ArrayList<Map<String, String>>() : asked) {
            Commodity c = commodity(one.get("commodityid"));
            int num = Integer.parseInt(one.get("commodityBuyNum"));
            if (num < 1 || !c.maxBuyNum.isEmpty() && num > Integer.parseInt(c.maxBuyNum)) {
                return StubServer.fail("您的可购买数量已达上限");
            }
            if (!c.firstParams.contains(one.get("commodityFirstParam"))
                    || !c.secondParams.contains(one.get("commoditySecondParam"))) {
                return StubServer.fail("请选择规格");
            }
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("commodityid", c.commodityid);
            line.put("commodityTitle", c.commodityTitle);
            line.put("commodityIcon", c.commodityIcon);
            line.put("commodityFirstParam", one.get("commodityFirstParam"));
            line.put("commoditySecondParam", one.get("commoditySecondParam"));
            line.put("commodityNewPrice", c.commodityNewPrice);
            line.put("commodityBuyNum", String.valueOf(num));
            lines.add(line);
        }
        Map<String, Object> reply = StubServer.ok("");
        reply.putAll(server.area(Orders.class).createOrder(user, lines));
        for (Map<String, Object> line : lines) {
            list(carts, user.uid).removeIf(l -> l.is((String) line.get("commodityid"),
                    (String) line.get("commodityFirstParam"), (String) line.get("commoditySecondParam")));
        }
        return reply;
    }
}
