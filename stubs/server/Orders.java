/*
 * Keeps the shop's orders, each user's addresses and each user's held coupons in memory, and
 * registers its request handlers under their action names when it is constructed. An order leaves
 * the unpaid state in one of two ways: the wallet pays it at once, while WeChat and Alipay leave a
 * pending charge that only paid() settles. After that, ship, confirmShopOrder and submitRefund
 * move the order on, and an approved reviewRefund credits the wallet with the total less the
 * discount. Order ids and address ids both come from the one counter nextId. The public and action
 * methods lock on the instance, and the private helpers they call do not lock for themselves.
 */
package server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stub server: shop orders (pay, receipt, refund), the user's receiving addresses and the coupons
 * the user holds.
 *
 * Public members for the other areas (reach them with server.area(Orders.class)):
 * - createOrder(user, lines): a new unpaid order (state "1") from the lines, each a map with the keys
 *   of an order's goods: commodityid, commodityTitle, commodityIcon, commodityFirstParam,
 *   commoditySecondParam, commodityNewPrice (yuan), commodityBuyNum. Returns the keys of the
 *   getOrderId reply: orderId, oderTotalPrice, walletMoney and the default receiver (receiverName,
 *   receiverPhone, receiverAdress, receiverAddressId; "" when the user has no address).
 * - addCoupon(user, coupon): the user now holds the coupon, a map with securitiesid,
 *   securitiesAllPrice (threshold), securitiesReducePrice (discount), securitiesTimeZone.
 * - receivedLines(user): the goods of the user's received orders, each line's map plus orderId and
 *   lineId (orderId-index, unique).
 * - defaultAddress(user), address(user, addId): an address map (addId, name, phoneNum, region,
 *   dateilsAdd, isDefult "0" default / "1" not) or null.
 * - count(user, state): how many of the user's orders are in that state.
 * Order states: "1" unpaid, "2" paid (to ship), "3" shipped, "4" refund, "5" received.
 * ship(orderId) and reviewRefund(orderId, approved, reason) are the shop's back office, and
 * paid(orderId) the billing service's paid notice for a charge: the app sends none of them.
 */
public class Orders {

    private static final int PAGE = 10;

    private final StubServer server;
    private final Map<String, List<Map<String, Object>>> addresses = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> coupons = new LinkedHashMap<>();
    /** All orders by id, oldest first. */
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextId;

    private static class Order {
        String orderId;
        String uid;
        String state = "1";
        List<Map<String, Object>> lines;
        BigDecimal total;
        BigDecimal discount = BigDecimal.ZERO;
        Map<String, Object> receiver;
        String paymentMethod = "";
        String createTime;
        String payTime = "";
        String deliverTime = "";
        String logisticsNum = "";
        String bargainTime = "";
        /** The charge handed to the billing service and not paid yet: channel, coupon, amount. */
        Map<String, Object> charge;
        /** Refund: its state "4" applied, "5" refunded, "6" refused, and the rest of RefundBean. */
        Map<String, Object> refund;
    }

    public Orders(StubServer server) {
        this.server = server;
        server.areas.put(Orders.class, this);
        server.actions.put("addressList", this::addressList);
        server.actions.put("addAddress", this::addAddress);
        server.actions.put("updateAddress", this::updateAddress);
        server.actions.put("deleteAddress", this::deleteAddress);
        server.actions.put("setDefaultAddress", this::setDefaultAddress);
        server.actions.put("getCouponInfo", this::getCouponInfo);
        server.actions.put("getCommodityCharge", this::getCommodityCharge);
        server.actions.put("getOrderDec", this::getOrderDec);
        server.actions.put("confirmShopOrder", this::confirmShopOrder);
        server.actions.put("commodityOrderList", this::commodityOrderList);
        server.actions.put("searchOrderList", this::searchOrderList);
        server.actions.put("submitRefund", this::submitRefund);
        server.actions.put("getRefundDec", this::getRefundDec);
    }

    // ---- for the other areas

    public synchronized Map<String, Object> createOrder(User user, List<Map<String, Object>> lines) {
        if (lines.isEmpty()) {
            throw new IllegalArgumentException("未选中任何商品");
        }
        Order order = new Order();
        order.orderId = String.valueOf(20000 + ++nextId);
        order.uid = user.uid;
        order.lines = new ArrayList<>();
        order.total = BigDecimal.ZERO;
        for (Map<String, Object> line : lines) {
            Map<String, Object> copy = new LinkedHashMap<>(line);
            order.total = order.total.add(new BigDecimal(String.valueOf(line.get("commodityNewPrice")))
                    .multiply(new BigDecimal(String.valueOf(line.get("commodityBuyNum")))));
            order.lines.add(copy);
        }
        Map<String, Object> receiver = defaultAddress(user);
        order.receiver = receiver == null ? null : new LinkedHashMap<>(receiver);
        order.createTime = now();
        orders.put(order.orderId, order);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("orderId", order.orderId);
        reply.put("oderTotalPrice", money(order.total));
        reply.put("walletMoney", money(user.money));
        receiver(reply, order.receiver);
        return reply;
    }

    public synchronized void addCoupon(User user, Map<String, Object> coupon) {
        coupons.computeIfAbsent(user.uid, k -> new ArrayList<>()).add(new LinkedHashMap<>(coupon));
    }

    public synchronized List<Map<String, Object>> receivedLines(User user) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.uid.equals(user.uid) && order.state.equals("5")) {
                for (int i = 0; i < order.lines.size(); i++) {
                    Map<String, Object> line = new LinkedHashMap<>(order.lines.get(i));
                    line.put("orderId", order.orderId);
                    line.put("lineId", order.orderId + "-" + i);
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    public synchronized Map<String, Object> defaultAddress(User user) {
        for (Map<String, Object> address : addresses(user.uid)) {
            if ("0".equals(address.get("isDefult"))) {
                return address;
            }
        }
        return null;
    }

    public synchronized Map<String, Object> address(User user, String addId) {
        for (Map<String, Object> address : addresses(user.uid)) {
            if (address.get("addId").equals(addId)) {
                return address;
            }
        }
        return null;
    }

    public synchronized int count(User user, String state) {
        int count = 0;
        for (Order order : orders.values()) {
            if (order.uid.equals(user.uid) && order.state.equals(state)) {
                count++;
            }
        }
        return count;
    }

    /** The back office ships a paid order: it waits for the user's receipt. */
    public synchronized void ship(String orderId) {
        Order order = orders.get(orderId);
        if (order == null || !order.state.equals("2")) {
            throw new IllegalStateException("订单不能发货");
        }
        order.state = "3";
        order.deliverTime = now();
        order.logisticsNum = "SF" + orderId;
    }

    /** The back office decides a refund; an approved one pays the amount back into the wallet. */
    public synchronized void reviewRefund(String orderId, boolean approved, String reason) {
        Order order = orders.get(orderId);
        if (order == null || order.refund == null || !order.refund.get("refundNewState").equals("4")) {
            throw new IllegalStateException("没有待审核的退款");
        }
        order.refund.put("refundNewState", approved ? "5" : "6");
        order.refund.put("refundSucessTime", now());
        order.refund.put("refundReason", approved ? "" : reason);
        if (approved) {
            User user = server.users.get(order.uid);
            user.money = user.money.add(order.total.subtract(order.discount));
        }
    }

    /**
     * The billing service's notice that the charge of this order was paid (its webhook). The
     * billing stand-in never pays, so only a test sends it. Without a pending charge it changes
     * nothing and answers false.
     */
    @SuppressWarnings("unchecked")
    public synchronized boolean paid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null || order.charge == null || !order.state.equals("1")) {
            return false;
        }
        Map<String, Object> charge = order.charge;
        Map<String, Object> coupon = (Map<String, Object>) charge.get("coupon");
        if (coupon != null) {
            coupons(order.uid).remove(coupon);
        }
        pay(order, charge.get("channel").equals("alipay") ? "2" : "3", (BigDecimal) charge.get("discount"));
        return true;
    }

    // ---- addresses

    private List<Map<String, Object>> addresses(String uid) {
        return addresses.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private synchronized Map<String, Object> addressList(StubServer.Req req) {
        List<Map<String, Object>> all = addresses(req.user().uid);
        return StubServer.ok("", "addressList", StubServer.page(all, req.page(), PAGE),
                "toalPage", StubServer.pages(all.size(), PAGE));
    }

    private synchronized Map<String, Object> addAddress(StubServer.Req req) {
        List<Map<String, Object>> all = addresses(req.user().uid);
        Map<String, Object> address = new LinkedHashMap<>();
        address.put("addId", String.valueOf(300 + ++nextId));
        fill(address, req, all);
        all.add(address);
        return StubServer.ok("添加成功");
    }

    private synchronized Map<String, Object> updateAddress(StubServer.Req req) {
        User user = req.user();
        Map<String, Object> address = address(user, req.get("addId"));
        if (address == null) {
            return StubServer.fail("地址不存在");
        }
        fill(address, req, addresses(user.uid));
        return StubServer.ok("修改成功");
    }

    private static void fill(Map<String, Object> address, StubServer.Req req, List<Map<String, Object>> all) {
        for (String key : new String[]{"name", "phoneNum", "region", "dateilsAdd"}) {
            if (req.get(key).trim().isEmpty()) {
                throw new IllegalArgumentException("请填写完整的收货信息");
            }
            address.put(key, req.get(key).trim());
        }
        if (req.get("isDefult").equals("0")) {
            for (Map<String, Object> other : all) {
                other.put("isDefult", "1");
            }
        }
        address.put("isDefult", req.get("isDefult").equals("0") ? "0" : "1");
    }

    private synchronized Map<String, Object> deleteAddress(StubServer.Req req) {
        User user = req.user();
        Map<String, Object> address = address(user, req.get("addId"));
        if (address == null) {
            return StubServer.fail("地址不存在");
        }
        addresses(user.uid).remove(address);
        return StubServer.ok("删除成功");
    }

    private synchronized Map<String, Object> setDefaultAddress(StubServer.Req req) {
        User user = req.user();
        Map<String, Object> address = address(user, req.get("addId"));
        if (address == null) {
            return StubServer.fail("地址不存在");
        }
        for (Map<String, Object> other : addresses(user.uid)) {
            other.put("isDefult", "1");
        }
        address.put("isDefult", "0");
        return StubServer.ok("设置成功");
    }

    // ---- coupons

    private List<Map<String, Object>> coupons(String uid) {
        return coupons.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private synchronized Map<String, Object> getCouponInfo(StubServer.Req req) {
        List<Map<String, Object>> held = new ArrayList<>(coupons(req.user().uid));
        return StubServer.ok("", "securitiesList", held, "totalPage", 1);
    }

    // ---- paying

    /**
     * Pays the order: the address and coupon are checked, and the amount must be the goods total
     * less the coupon. The wallet pays at once; WeChat / Alipay get a charge for the billing service.
     */
    private synchronized Map<String, Object> getCommodityCharge(StubServer.Req req) {
        User user = req.user();
        Order order = order(user, req.get("orderId"));
        if (!order.state.equals("1")) {
            return StubServer.fail("订单已支付");
        }
        Map<String, Object> address = address(user, req.get("receiverAddressId"));
        if (address == null) {
            return StubServer.fail("请添加配送信息！");
        }
        Map<String, Object> coupon = null;
        BigDecimal discount = BigDecimal.ZERO;
        if (!req.get("securitiesid").isEmpty()) {
            for (Map<String, Object> held : coupons(user.uid)) {
                if (held.get("securitiesid").equals(req.get("securitiesid"))) {
                    coupon = held;
                }
            }
            if (coupon == null) {
                return StubServer.fail("优惠券不可用");
            }
            if (order.total.compareTo(new BigDecimal(String.valueOf(coupon.get("securitiesAllPrice")))) < 0) {
                return StubServer.fail("只有满" + coupon.get("securitiesAllPrice") + "才可以使用！");
            }
            discount = new BigDecimal(String.valueOf(coupon.get("securitiesReducePrice")));
        }
        BigDecimal amount = order.total.subtract(discount);
        if (new BigDecimal(req.get("orderPayAmount")).compareTo(amount) != 0) {
            return StubServer.fail("支付金额与订单金额不符");
        }
        order.receiver = new LinkedHashMap<>(address);
        String channel = req.get("channel");
        if (channel.equals("wallet")) {
            if (user.money.compareTo(amount) < 0) {
                return StubServer.fail("钱包余额不足，请充值！");
            }
            user.money = user.money.subtract(amount);
            coupons(user.uid).remove(coupon);
            pay(order, "1", discount);
            return StubServer.ok("支付成功");
        }
        if (!channel.equals("wx") && !channel.equals("alipay")) {
            return StubServer.fail("不支持的支付方式");
        }
        order.charge = new LinkedHashMap<>();
        order.charge.put("channel", channel);
        order.charge.put("coupon", coupon);
        order.charge.put("discount", discount);
        Map<String, Object> charge = new LinkedHashMap<>();
        charge.put("id", "ch_" + order.orderId + "_" + System.nanoTime());
        charge.put("object", "charge");
        charge.put("paid", false);
        charge.put("channel", channel);
        charge.put("order_no", order.orderId);
        charge.put("amount", amount.movePointRight(2).intValue());
        charge.put("currency", "cny");
        charge.put("subject", req.get("subject"));
        return StubServer.ok("", "charge", charge);
    }

    private void pay(Order order, String method, BigDecimal discount) {
        order.state = "2";
        order.paymentMethod = method;
        order.discount = discount;
        order.payTime = now();
        order.charge = null;
    }

    // ---- orders

    private Order order(User user, String orderId) {
        Order order = orders.get(orderId);
        if (order == null || !order.uid.equals(user.uid)) {
            throw new IllegalArgumentException("订单不存在");
        }
        return order;
    }

    private synchronized Map<String, Object> getOrderDec(StubServer.Req req) {
        Order order = order(req.user(), req.get("orderId"));
        Map<String, Object> reply = StubServer.ok("");
        reply.put("receiverName", order.receiver == null ? "" : order.receiver.get("name"));
        reply.put("receiverPhone", order.receiver == null ? "" : order.receiver.get("phoneNum"));
        reply.put("receiverAddress", order.receiver == null ? "" : address(order.receiver));
        reply.put("orderState", order.state);
        reply.put("createTime", order.createTime);
        reply.put("payTime", order.payTime);
        reply.put("deliverTime", order.deliverTime);
        reply.put("logisticsNum", order.logisticsNum);
        reply.put("bargainTime", order.bargainTime);
        reply.put("paymentMethod", order.paymentMethod);
        reply.put("oderPayPrice", money(order.total));
        reply.put("coupon", money(order.discount));
        reply.put("amountPaid", money(order.total.subtract(order.discount)));
        reply.put("commoditys", order.lines);
        return reply;
    }

    private synchronized Map<String, Object> confirmShopOrder(StubServer.Req req) {
        Order order = order(req.user(), req.get("orderId"));
        if (!order.state.equals("3")) {
            return StubServer.fail("订单未发货，不能确认收货");
        }
        order.state = "5";
        order.bargainTime = now();
        return StubServer.ok("订单确认成功！");
    }

    private Map<String, Object> list(StubServer.Req req, String key) {
        User user = req.user();
        String state = req.get("orderState");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.uid.equals(user.uid) && (state.equals("0") || state.equals(order.state))
                    && (key == null || matches(order, key))) {
                found.add(0, card(order));
            }
        }
        Map<String, Object> reply = StubServer.ok("", "orders", StubServer.page(found, req.page(), PAGE),
                "totalPage", StubServer.pages(found.size(), PAGE));
        receiver(reply, defaultAddress(user));
        return reply;
    }

    private synchronized Map<String, Object> commodityOrderList(StubServer.Req req) {
        return list(req, null);
    }

    private synchronized Map<String, Object> searchOrderList(StubServer.Req req) {
        if (req.get("searchKey").trim().isEmpty()) {
            return StubServer.fail("请输入商品名称");
        }
        return list(req, req.get("searchKey").trim());
    }

    private static boolean matches(Order order, String key) {
        for (Map<String, Object> line : order.lines) {
            if (String.valueOf(line.get("commodityTitle")).contains(key)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> card(Order order) {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("orderId", order.orderId);
        card.put("oderTotalPrice", money(order.total.subtract(order.discount)));
        card.put("orderState", order.state);
        card.put("drawbackExplain", order.refund == null ? "" : order.refund.get("refundDetail"));
        card.put("orderCommodity", order.lines);
        return card;
    }

    // ---- refunds

    private synchronized Map<String, Object> submitRefund(StubServer.Req req) {
        Order order = order(req.user(), req.get("orderId"));
        if (!"235".contains(order.state)) {
            return StubServer.fail(order.state.equals("1") ? "订单未支付" : "该订单已申请退款");
        }
        String explain = req.get("drawbackContent").trim();
        if (explain.isEmpty()) {
            return StubServer.fail("退款说明不能为空");
        }
        List<byte[]> images = req.files.getOrDefault("img", new ArrayList<>());
        List<String> pictures = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            pictures.add(server.upload("refund_" + order.orderId + "_" + i, images.get(i)));
        }
        order.state = "4";
        order.refund = new LinkedHashMap<>();
        order.refund.put("refundNewState", "4");
        order.refund.put("reviewTime", now());
        order.refund.put("refundSucessTime", "");
        order.refund.put("refundReason", "");
        order.refund.put("refundDetail", explain);
        order.refund.put("refundPicture", pictures);
        return StubServer.ok("退款申请已提交");
    }

    private synchronized Map<String, Object> getRefundDec(StubServer.Req req) {
        Order order = order(req.user(), req.get("orderId"));
        if (order.refund == null) {
            return StubServer.fail("该订单没有退款");
        }
        Map<String, Object> reply = StubServer.ok("");
        reply.putAll(order.refund);
        return reply;
    }

    // ---- helpers

    private static void receiver(Map<String, Object> reply, Map<String, Object> address) {
        reply.put("receiverName", address == null ? "" : address.get("name"));
        reply.put("receiverPhone", address == null ? "" : address.get("phoneNum"));
        reply.put("receiverAdress", address == null ? "" : address(address));
        reply.put("receiverAddressId", address == null ? "" : address.get("addId"));
    }

    private static String address(Map<String, Object> address) {
        return address.get("region") + " " + address.get("dateilsAdd");
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
