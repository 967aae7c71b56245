/*
 * Loads the mall goods from the seed when it is constructed, publishes a detail page for each good
 * plus the rule page, and registers its request handlers. An exchange checks the quantity, the
 * stock, the chosen address (looked up through the Orders area) and the points balance. It then
 * takes the points and the stock, copies the address into a new order at the front of the list,
 * and notes a negative ledger entry. The ledger and the order lists are filtered by type and paged
 * in memory.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stub server: the points mall. Goods (seed/mall.json) are exchanged for points and sent to one of
 * the user's addresses (kept by Orders); each exchange makes an exchange order, 待发货 ("1") until
 * the back office ships it (ship: 待收货 "2"), then 已完成 ("3") once the user confirms receipt.
 * The points ledger: exchanging spends; other areas note what they add or take with record().
 */
public class PointsMall {

    private static final int GOODS_PAGE = 6;
    private static final int PAGE = 10;

    static class Good {
        String comId;
        String name;
        int money;
        int num;
        String describe;
        String action;
    }

    static class Order {
        String orderNum;
        String uid;
        Good good;
        int num;
        int total;
        String orderType = "1";
        String orderTime;
        String faHuoTime = "";
        String wuLiuOrder = "";
        String shouHuoTime = "";
        String addName;
        String addTel;
        String addDateils;
    }

    private final StubServer server;
    private final List<Good> goods = new ArrayList<>();
    /** Exchange orders, newest first. */
    private final List<Order> orders = new ArrayList<>();
    /** Ledger entries per uid, newest first. */
    private final Map<String, List<Map<String, Object>>> ledger = new HashMap<>();
    private int orderSeq;

    public PointsMall(StubServer server) {
        this.server = server;
        server.areas.put(PointsMall.class, this);
        JsonObject seed = server.seed("mall").getAsJsonObject();
        for (JsonElement item : seed.getAsJsonArray("goods")) {
            Good good = server.gson.fromJson(item, Good.class);
            goods.add(good);
            server.pages.put("/educationService/goods" + good.comId + ".html", "<html><head><meta charset=\"UTF-8\"></head><body><h3>"
                    + good.name + "</h3><p>" + good.describe + "</p><p>" + good.action + "</p></body></html>");
        }
        server.pages.put("/educationService/integralRule.html", seed.get("rule").getAsString());
        server.actions.put("integralList", this::integralList);
        server.actions.put("goodsDetail", this::goodsDetail);
        server.actions.put("exchange", this::exchange);
        server.actions.put("integralDetail", this::integralDetail);
        server.actions.put("exchangeList", this::exchangeList);
        server.actions.put("confirmOrder", this::confirmOrder);
        server.actions.put("deleteOrder", this::deleteOrder);
        server.actions.put("getOrderDetail", this::getOrderDetail);
    }

    /**
     * Notes a ledger entry for the user: points > 0 income, < 0 expense. It does not change
     * user.integral: the caller has done that.
     */
    public synchronized void record(User user, String content, int points) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("content", content);
        entry.put("time", now());
        entry.put("integral", String.valueOf(Math.abs(points)));
        entry.put("isJiaJian", points >= 0 ? "0" : "1");
        ledger.computeIfAbsent(user.uid, k -> new ArrayList<>()).add(0, entry);
    }

    /** The back office ships an order that waits for shipping, with this tracking number. */
    public synchronized void ship(String orderNum, String wuLiuOrder) {
        Order order = order(orderNum, null);
        if (!order.orderType.equals("1")) {
            throw new IllegalStateException("订单不是待发货");
        }
        order.orderType = "2";
        order.faHuoTime = now();
        order.wuLiuOrder = wuLiuOrder;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String icon(Good good, String suffix) {
        return server.base() + "/img/mall" + good.comId + suffix + ".png";
    }

    private Good good(String comId) {
        for (Good good : goods) {
            if (good.comId.equals(comId)) {
                return good;
            }
        }
        throw new IllegalArgumentException("商品不存在");
    }

    /** The order of that number; of that user unless uid is null. */
    private Order order(String orderNum, String uid) {
        for (Order order : orders) {
            if (order.orderNum.equals(orderNum) && (uid == null || order.uid.equals(uid))) {
                return order;
            }
        }
        throw new IllegalArgumentException("订单不存在");
    }

    private synchronized Map<String, Object> integralList(StubServer.Req req) {
        req.user();
        List<Map<String, Object>> shopList = new ArrayList<>();
        for (Good good : StubServer.page(goods, req.page(), GOODS_PAGE)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("comId", good.comId);
            item.put("name", good.name);
            item.put("money", String.valueOf(good.money));
            item.put("iconUrl", icon(good, ""));
            item.put("isSoldout", good.num > 0 ? "1" : "0");
            shopList.add(item);
        }
        return StubServer.ok("获取成功", "shopList", shopList, "toalPage", StubServer.pages(goods.size(), GOODS_PAGE),
                "jfActionUrl", server.base() + "/educationService/integralRule.html");
    }

    private synchronized Map<String, Object> goodsDetail(StubServer.Req req) {
        Map<String, Object> address = server.area(Orders.class).defaultAddress(req.user());
        Good good = good(req.get("goodsId"));
        List<Map<String, Object>> pictures = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            Map<String, Object> picture = new LinkedHashMap<>();
            picture.put("iconUrl", icon(good, "-" + i));
            pictures.add(picture);
        }
        return StubServer.ok("获取成功", "name", good.name, "num", String.valueOf(good.num), "money",
                String.valueOf(good.money), "shopDescribe", good.describe, "shopAction", good.action, "shopUrl",
                server.base() + "/educationService/goods" + good.comId + ".html", "shopHeadList", pictures,
                "moRenName", address == null ? "" : address.get("name"), "moRenPhone", address == null ? "" : address.get("phoneNum"),
                "moRenAdress", address == null ? "" : address.get("region") + " " + address.get("dateilsAdd"),
                "addId", address == null ? "" : address.get("addId"));
    }

    private synchronized Map<String, Object> exchange(StubServer.Req req) {
        User user = req.user();
        Good good = good(req.get("goodsId"));
        int num;
        try {
            num = Integer.parseInt(req.get("num"));
        } catch (NumberFormatException e) {
            num = 0;
        }
        if (num < 1) {
            return StubServer.fail("至少兑换一件");
        }
        if (good.num < num) {
            return StubServer.fail(good.num == 0 ? "该商品已兑完" : "库存不足");
        }
        Map<String, Object> address = server.area(Orders.class).address(user, req.get("addId"));
        if (address == null) {
            return StubServer.fail("请选择地址");
        }
        int total = good.money * num;
        if (user.integral < total) {
            return StubServer.fail("积分不足");
        }
        user.integral -= total;
        good.num -= num;
        Order order = new Order();
        order.orderNum = "JF" + System.currentTimeMillis() + (++orderSeq);
        order.uid = user.uid;
        order.good = good;
        order.num = num;
        order.total = total;
        order.orderTime = now();
        order.addName = (String) address.get("name");
        order.addTel = (String) address.get("phoneNum");
        order.addDateils = address.get("region") + " " + address.get("dateilsAdd");
        orders.add(0, order);
        record(user, "兑换" + good.name, -total);
        return StubServer.ok("兑换成功", "orderNum", order.orderNum);
    }

    private synchronized Map<String, Object> integralDetail(StubServer.Req req) {
        String type = req.get("type");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> entry : ledger.getOrDefault(req.user().uid, new ArrayList<>())) {
            if (type.equals("1") && entry.get("isJiaJian").equals("0") || type.equals("2") && entry.get("isJiaJian").equals("1")
                    || !type.equals("1") && !type.equals("2")) {
                list.add(entry);
            }
        }
        return StubServer.ok("获取成功", "sourceList", StubServer.page(list, req.page(), PAGE), "toalPage",
                StubServer.pages(list.size(), PAGE));
    }

    private synchronized Map<String, Object> exchangeList(StubServer.Req req) {
        String uid = req.user().uid;
        String type = req.get("type");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order order : orders) {
            if (order.uid.equals(uid) && (type.equals("0") || type.equals("") || order.orderType.equals(type))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("orderNum", order.orderNum);
                item.put("name", order.good.name);
                item.put("money", String.valueOf(order.total));
                item.put("iconUrl", icon(order.good, ""));
                item.put("orderType", order.orderType);
                // The row shows one time: shipped while 待收货, received once 已完成.
                item.put("faHuoTime", order.orderType.equals("3") ? order.shouHuoTime : order.faHuoTime);
                list.add(item);
            }
        }
        return StubServer.ok("获取成功", "orderList", StubServer.page(list, req.page(), PAGE), "totalPage",
                StubServer.pages(list.size(), PAGE));
    }

    private synchronized Map<String, Object> confirmOrder(StubServer.Req req) {
        Order order = order(req.get("orderNum"), req.user().uid);
        if (!order.orderType.equals("2")) {
            return StubServer.fail("订单不是待收货");
        }
        order.orderType = "3";
        order.shouHuoTime = now();
        return StubServer.ok("已确认收货");
    }

    private synchronized Map<String, Object> deleteOrder(StubServer.Req req) {
        Order order = order(req.get("orderNum"), req.user().uid);
        if (!order.orderType.equals("3")) {
            return StubServer.fail("只能删除已完成的订单");
        }
        orders.remove(order);
        return StubServer.ok("删除成功");
    }

    private synchronized Map<String, Object> getOrderDetail(StubServer.Req req) {
        Order order = order(req.get("orderNum"), req.user().uid);
        return StubServer.ok("获取成功", "addName", order.addName, "addTel", order.addTel, "addDateils", order.addDateils,
                "goodsIcon", icon(order.good, ""), "unitPrice", String.valueOf(order.good.money), "totalPrice",
                String.valueOf(order.total), "goodsNum", String.valueOf(order.num), "orderTime", order.orderTime,
                "faHuoTime", order.faHuoTime, "wuLiuOrder", order.wuLiuOrder, "shouHuoTime", order.shouHuoTime);
    }
}
