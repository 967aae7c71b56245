package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stub server: the account of the 我的 tab (avatar, name, password, feedback), bank cards, the
 * wallet's ledger and withdrawals, and the lists of collected videos and products.
 */
public class Account {

    /** Withdrawal fee: this share of the amount, in cents rounded half up. */
    public static final BigDecimal CASH_FEE_RATE = new BigDecimal("0.001");

    public static class Card {
        public String cardId;
        public String bankCardName;
        public String bankCardNum;
        public String name;
        /** "0" the default card, "1" not. */
        public String isDefult;
    }

    /** One wallet movement; money is positive, isJiaJian "0" income, "1" expense. */
    public static class Entry {
        public String money;
        public String isJiaJian;
        public String date;
        public String content;
        /** The balance after this movement. */
        public String balance;
    }

    private final StubServer server;
    private int nextId = 1;
    /** Feedback texts in the order sent: uid, text. */
    public final List<String[]> feedbacks = new ArrayList<>();
    public final Map<String, List<Card>> cards = new HashMap<>();
    /** Each user's ledger, oldest first. */
    public final Map<String, List<Entry>> ledgers = new HashMap<>();

    public Account(StubServer server) {
        this.server = server;
        server.areas.put(Account.class, this);
        server.actions.put("updateHead", this::updateHead);
        server.actions.put("updateName", this::updateName);
        server.actions.put("updatePwd", this::updatePwd);
        server.actions.put("feedBack", this::feedBack);
        server.actions.put("bankList", this::bankList);
        server.actions.put("addBank", this::addBank);
        server.actions.put("updateBank", this::updateBank);
        server.actions.put("deleteBank", this::deleteBank);
        server.actions.put("defauatBank", this::defauatBank);
        server.actions.put("balanceDetail", this::balanceDetail);
        server.actions.put("cashApply", this::cashApply);
        server.actions.put("collectionList", this::collectionList);
        server.actions.put("deleteCollection", this::deleteCollection);
        server.actions.put("getCollectionShop", this::getCollectionShop);
    }

    private Map<String, Object> updateHead(StubServer.Req req) {
        User user = req.user();
        byte[] image;
        try {
            image = Base64.getDecoder().decode(req.get("userIcon"));
        } catch (IllegalArgumentException e) {
            return StubServer.fail("图片格式不正确");
        }
        if (image.length < 3 || (image[0] & 0xff) != 0xff || (image[1] & 0xff) != 0xd8) {
            return StubServer.fail("图片格式不正确");
        }
        user.icon = server.upload("head" + user.uid + "-" + nextId++ + ".jpg", image);
        return StubServer.ok("头像修改成功", "userIcon", user.icon);
    }

    private Map<String, Object> updateName(StubServer.Req req) {
        User user = req.user();
        if (req.get("name").trim().isEmpty()) {
            return StubServer.fail("请输入用户名");
        }
        user.name = req.get("name").trim();
        return StubServer.ok("修改成功");
    }

    private Map<String, Object> updatePwd(StubServer.Req req) {
        User user = req.user();
        if (!user.pwd.equals(req.get("oldPwd"))) {
            return StubServer.fail("原密码错误");
        }
        if (req.get("newPwd").isEmpty()) {
            return StubServer.fail("请输入新密码");
        }
        user.pwd = req.get("newPwd");
        return StubServer.ok("密码修改成功");
    }

    private Map<String, Object> feedBack(StubServer.Req req) {
        User user = req.user();
        if (req.get("content").trim().isEmpty()) {
            return StubServer.fail("请输入反馈内容");
        }
        feedbacks.add(new String[]{user.uid, req.get("content")});
        return StubServer.ok("感谢您的反馈");
    }

    public List<Card> cards(User user) {
        return cards.computeIfAbsent(user.uid, k -> new ArrayList<>());
    }

    private Card card(User user, String cardId) {
        for (Card card : cards(user)) {
            if (card.cardId.equals(cardId)) {
                return card;
            }
        }
        throw new IllegalArgumentException("银行卡不存在");
    }

    private Map<String, Object> bankList(StubServer.Req req) {
        List<Card> all = cards(req.user());
        return StubServer.ok("", "cardList", StubServer.page(all, req.page(), 10), "toalPage", StubServer.pages(all.size(), 10));
    }

    /** Fills the card from the form: the number keeps its digits only. */
    private static void fill(Card card, StubServer.Req req) {
        String number = req.get("bankNum").replace(" ", "");
        if (!number.matches("\\d{12,19}")) {
            throw new IllegalArgumentException("请输入正确的银行卡号");
        }
        if (req.get("bankName").trim().isEmpty() || req.get("name").trim().isEmpty()) {
            throw new IllegalArgumentException("请填写银行名称和开户人姓名");
        }
        card.bankCardNum = number;
        card.bankCardName = req.get("bankName").trim();
        card.name = req.get("name").trim();
    }

    private Map<String, Object> addBank(StubServer.Req req) {
        List<Card> list = cards(req.user());
        Card card = new Card();
        fill(card, req);
        card.cardId = String.valueOf(nextId++);
        card.isDefult = list.isEmpty() ? "0" : "1";
        list.add(card);
        return StubServer.ok("添加成功");
    }

    private Map<String, Object> updateBank(StubServer.Req req) {
        fill(card(req.user(), req.get("cardId")), req);
        return StubServer.ok("修改成功");
    }

    private Map<String, Object> deleteBank(StubServer.Req req) {
        User user = req.user();
        cards(user).remove(card(user, req.get("cardId")));
        return StubServer.ok("删除成功");
    }

    private Map<String, Object> defauatBank(StubServer.Req req) {
        User user = req.user();
        Card chosen = card(user, req.get("cardId"));
        for (Card card : cards(user)) {
            card.isDefult = card == chosen ? "0" : "1";
        }
        return StubServer.ok("设置成功");
    }

    /**
     * Changes the user's balance by change (negative: money out) and writes it to the ledger.
     * Other areas call this when they move wallet money.
     */
    public void record(User user, BigDecimal change, String content) {
        settle(user);
        user.money = user.money.add(change);
        add(user, change, content);
    }

    /** Writes a movement for any change of the balance made without record(). */
    private void settle(User user) {
        List<Entry> ledger = ledgers.computeIfAbsent(user.uid, k -> new ArrayList<>());
        BigDecimal known = ledger.isEmpty() ? BigDecimal.ZERO : new BigDecimal(ledger.get(ledger.size() - 1).balance);
        BigDecimal change = user.money.subtract(known);
        if (change.signum() != 0) {
            add(user, change, change.signum() > 0 ? "账户入账" : "账户消费");
        }
    }

    private void add(User user, BigDecimal change, String content) {
        Entry entry = new Entry();
        entry.money = change.abs().setScale(2, RoundingMode.HALF_UP).toPlainString();
        entry.isJiaJian = change.signum() >= 0 ? "0" : "1";
        entry.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        entry.content = content;
        entry.balance = user.money.setScale(2, RoundingMode.HALF_UP).toPlainString();
        ledgers.computeIfAbsent(user.uid, k -> new ArrayList<>()).add(entry);
    }

    /** The balance and the ledger, newest first. */
    private Map<String, Object> balanceDetail(StubServer.Req req) {
        User user = req.user();
        settle(user);
        List<Entry> list = new ArrayList<>(ledgers.get(user.uid));
        Collections.reverse(list);
        return StubServer.ok("", "balance", user.money.setScale(2, RoundingMode.HALF_UP).toPlainString(), "resultList", list);
    }

    /** Withdraws money to one of the user's cards: the fee is kept, the rest arrives the next day. */
    private Map<String, Object> cashApply(StubServer.Req req) {
        User user = req.user();
        BigDecimal money;
        try {
            money = new BigDecimal(req.get("money")).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return StubServer.fail("请输入正确的金额");
        }
        if (money.signum() <= 0) {
            return StubServer.fail("请输入正确的金额");
        }
        Card card = card(user, req.get("cardId"));
        if (money.compareTo(user.money) > 0) {
            return StubServer.fail("余额不足");
        }
        BigDecimal fee = money.multiply(CASH_FEE_RATE).setScale(2, RoundingMode.HALF_UP);
        String number = card.bankCardNum;
        record(user, money.negate(), "提现至" + card.bankCardName + "(尾号" + number.substring(number.length() - 4) + ")");
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000));
        return StubServer.ok("提现申请已提交", "money", money.toPlainString(), "shouXuMoney", fee.toPlainString(),
                "resultMoney", money.subtract(fee).toPlainString(), "date", date,
                "balance", user.money.setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    /** A page of the videos the user collected (the courses area keeps them), latest first. */
    private Map<String, Object> collectionList(StubServer.Req req) {
        Courses courses = server.area(Courses.class);
        List<String> ids = courses.collectionOf(req.user().uid);
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : StubServer.page(ids, req.page(), 10)) {
            Courses.Video video = courses.videos.get(id);
            Map<String, Object> item = new HashMap<>();
            item.put("videoId", video.videoId);
            item.put("videoIcon", video.videoIcon);
            item.put("videoName", video.videoName);
            list.add(item);
        }
        return StubServer.ok("", "progressList", list, "toatalPage", StubServer.pages(ids.size(), 10));
    }

    /** Takes the videos of "videoIds" (comma-separated) out of the user's collection. */
    private Map<String, Object> deleteCollection(StubServer.Req req) {
        List<String> ids = server.area(Courses.class).collectionOf(req.user().uid);
        if (req.get("videoIds").isEmpty()) {
            return StubServer.fail("请选择要取消的视频");
        }
        for (String id : req.get("videoIds").split(",")) {
            ids.remove(id);
        }
        return StubServer.ok("已取消收藏");
    }

    /** A page of the products the user collected (the shop area keeps them). */
    private Map<String, Object> getCollectionShop(StubServer.Req req) {
        Shop shop = server.area(Shop.class);
        return shop.commodityPage(Shop.list(shop.collections, req.user().uid), req.page());
    }
}
