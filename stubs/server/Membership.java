package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stub server: the user's profile, membership (prices, orders, paying from the wallet or through
 * the billing stand-in), wallet top-ups, poverty certification, and the agreement pages.
 */
public class Membership {

    /** A membership order, or a top-up, until it is paid. */
    public static class Order {
        public String orderId;
        public String uid;
        public BigDecimal price;
        /** Months of membership it buys; 0 for a top-up. */
        public int months;
        public boolean paid;
    }

    /** A poverty certification application, as the form sent it. */
    public static class Application {
        public String name, sex, age, phone, address, situation;
        public List<byte[]> photos;
    }

    private final StubServer server;
    private final JsonObject seed;
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** The latest application of each uid. */
    public final Map<String, Application> applications = new HashMap<>();

    public Membership(StubServer server) {
        this.server = server;
        seed = server.seed("membership").getAsJsonObject();
        server.areas.put(Membership.class, this);
        server.actions.put("getUserInfo", this::getUserInfo);
        server.actions.put("memberPrice", this::memberPrice);
        server.actions.put("getOrder", this::getOrder);
        server.actions.put("getCharge", this::getCharge);
        server.actions.put("recharge", this::recharge);
        server.actions.put("authenPoor", this::authenPoor);
        // A page's parts by "id"; the page shows the part its address asks for.
        for (Map.Entry<String, JsonElement> page : seed.getAsJsonObject("pages").entrySet()) {
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
            for (Map.Entry<String, JsonElement> part : page.getValue().getAsJsonObject().entrySet()) {
                html.append("<div id=\"p").append(part.getKey()).append("\" style=\"display:none\">")
                        .append(part.getValue().getAsString()).append("</div>");
            }
            html.append("<script>var m = /id=(\\d+)/.exec(location.search);")
                    .append("document.getElementById('p' + (m ? m[1] : '1')).style.display = 'block';</script></body></html>");
            server.pages.put(page.getKey(), html.toString());
        }
    }

    public static boolean isVip(User user) {
        return !user.vipUntil.isEmpty() && !LocalDate.parse(user.vipUntil).isBefore(LocalDate.now());
    }

    private Map<String, Object> getUserInfo(StubServer.Req req) {
        User user = req.user();
        JsonObject service = seed.getAsJsonObject("service");
        Orders orders = server.area(Orders.class);
        return StubServer.ok("", "userName", user.name, "userIcon", user.icon, "schoolName", user.school,
                "phoneNum", service.get("phone").getAsString(), "emailAdress", service.get("email").getAsString(),
                "sheng", user.sheng, "shi", user.shi, "qu", user.qu, "money", user.money.toPlainString(),
                "integral", String.valueOf(user.integral), "isVip", isVip(user) ? "0" : "1",
                "endVideoTime", user.vipUntil, "authationType", user.authationType,
                "waitPayNum", badge(orders.count(user, "1")), "waitSendNum", badge(orders.count(user, "2")),
                "waitReceipt", badge(orders.count(user, "3")), "waitEvaluate",
                badge(server.area(Evaluations.class).waiting(user).size()));
    }

    /** An order count for the "my" tab's badges: "" (no badge) for none. */
    private static String badge(int count) {
        return count == 0 ? "" : String.valueOf(count);
    }

    private Map<String, Object> memberPrice(StubServer.Req req) {
        User user = req.user();
        JsonArray prices = seed.getAsJsonArray("prices");
        return StubServer.ok("", "balance", user.money.toPlainString(), "moneyOne", prices.get(0).getAsString(),
                "moneyTwo", prices.get(1).getAsString(), "moneyThree", prices.get(2).getAsString(),
                "moneyFour", prices.get(3).getAsString());
    }

    /** A membership order for timeType "1".."4" at that tier's price. */
    private Map<String, Object> getOrder(StubServer.Req req) {
        User user = req.user();
        int tier = Arrays.asList("1", "2", "3", "4").indexOf(req.get("timeType"));
        if (tier < 0) {
            return StubServer.fail("请选择会员类型");
        }
        Order order = order(user, new BigDecimal(seed.getAsJsonArray("prices").get(tier).getAsString()));
        order.months = seed.getAsJsonArray("months").get(tier).getAsInt();
        return StubServer.ok("下单成功", "orderId", order.orderId);
    }

    /** Pays an order: "balance" from the wallet at once; "wx" / "alipay" return the billing charge. */
    private Map<String, Object> getCharge(StubServer.Req req) {
        User user = req.user();
        Order order = orders.get(req.get("orderNo"));
        if (order == null || !order.uid.equals(user.uid) || order.months == 0) {
            return StubServer.fail("订单不存在");
        }
        if (order.paid) {
            return StubServer.fail("订单已支付");
        }
        if (!req.get("channel").equals("balance")) {
            return charge(order, req.get("channel"), req.get("subject"));
        }
        if (user.money.compareTo(order.price) < 0) {
            return StubServer.fail("余额不足，请先充值");
        }
        user.money = user.money.subtract(order.price);
        paid(order.orderId);
        return StubServer.ok("支付成功");
    }

    /** A wallet top-up of "money" yuan through "wx" / "alipay": returns the billing charge. */
    private Map<String, Object> recharge(StubServer.Req req) {
        User user = req.user();
        String money = req.get("money");
        if (!money.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(money).signum() <= 0) {
            return StubServer.fail("请输入正确的充值金额");
        }
        return charge(order(user, new BigDecimal(money)), req.get("channel"), "余额充值");
    }

    private Order order(User user, BigDecimal price) {
        Order order = new Order();
        order.orderId = "JJ" + LocalDate.now().toString().replace("-", "") + (10001 + orders.size());
        order.uid = user.uid;
        order.price = price;
        orders.put(order.orderId, order);
        return order;
    }

    /** The charge the billing service pays (amount in fen); it stays unpaid until paid() is told. */
    private Map<String, Object> charge(Order order, String channel, String subject) {
        if (!channel.equals("wx") && !channel.equals("alipay")) {
            return StubServer.fail("不支持的支付方式");
        }
        Map<String, Object> charge = new LinkedHashMap<>();
        charge.put("id", "ch_" + order.orderId);
        charge.put("object", "charge");
        charge.put("livemode", false);
        charge.put("paid", false);
        charge.put("channel", channel);
        charge.put("order_no", order.orderId);
        charge.put("amount", order.price.movePointRight(2).intValueExact());
        charge.put("currency", "cny");
        charge.put("subject", subject);
        return StubServer.ok("", "charge", charge);
    }

    /**
     * The billing service's notice that an order is paid (its webhook): a top-up goes into the
     * wallet, a membership runs its months on from today or from the end of the current one.
     */
    public void paid(String orderId) {
        Order order = orders.get(orderId);
        User user = server.users.get(order.uid);
        order.paid = true;
        if (order.months == 0) {
            user.money = user.money.add(order.price);
        } else {
            LocalDate from = isVip(user) ? LocalDate.parse(user.vipUntil) : LocalDate.now();
            user.vipUntil = from.plusMonths(order.months).toString();
        }
    }

    /** An application for poverty certification: the form and its photos; the user is then under review. */
    private Map<String, Object> authenPoor(StubServer.Req req) {
        User user = req.user();
        if (user.authationType.equals("3")) {
            return StubServer.fail("审核中，请勿重复提交");
        }
        if (user.authationType.equals("2")) {
            return StubServer.fail("已认证通过");
        }
        Application form = new Application();
        form.name = req.get("name");
        form.sex = req.get("sex");
        form.age = req.get("age");
        form.phone = req.get("phone");
        form.address = req.get("address");
        form.situation = req.get("situation");
        // Every uploaded file (the app names its parts "img").
        form.photos = new ArrayList<>();
        req.files.values().forEach(form.photos::addAll);
        if (form.name.isEmpty() || form.age.isEmpty() || form.phone.isEmpty() || form.address.isEmpty()
                || form.situation.isEmpty() || !(form.sex.equals("0") || form.sex.equals("1"))) {
            return StubServer.fail("请填写完整的认证信息");
        }
        if (form.photos.isEmpty() || form.photos.size() > 9) {
            return StubServer.fail("请上传1至9张证明照片");
        }
        applications.put(user.uid, form);
        user.authationType = "3";
        return StubServer.ok("提交成功，请等待审核");
    }
}
