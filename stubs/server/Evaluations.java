package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stub server: reviews of bought products. The goods of the user's received orders (Orders) wait
 * for a review until one is written (text, score, pictures).
 *
 * Public members for the other areas (reach them with server.area(Evaluations.class)):
 * - reviewsOf(commodityid): the product's reviews, newest first, each a map with commentName,
 *   commentIcon, commentContent, commentTime, commentScore, shopGuiGe and commentPictureList
 *   (maps with picture).
 * - waiting(user): the user's received goods without a review (its size is the 待评价 count).
 */
public class Evaluations {

    public static final int PAGE_SIZE = 10;

    private final StubServer server;
    /** Every review written, oldest first. */
    private final List<Review> reviews = new ArrayList<>();

    private static class Review {
        String uid;
        /** The order line reviewed (lineId of Orders.receivedLines). */
        String commentId;
        Map<String, Object> line;
        String content;
        String score;
        String time;
        List<String> pictures = new ArrayList<>();
    }

    public Evaluations(StubServer server) {
        this.server = server;
        server.areas.put(Evaluations.class, this);
        server.actions.put("getMyCommodityComment", this::getMyCommodityComment);
        server.actions.put("goEvaluate", this::goEvaluate);
    }

    public synchronized List<Map<String, Object>> reviewsOf(String commodityid) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Review review : reviews) {
            if (commodityid.equals(String.valueOf(review.line.get("commodityid")))) {
                found.add(0, comment(review));
            }
        }
        return found;
    }

    /** commentState "0": the received goods not reviewed yet, newest first; "1": the reviews, newest first. */
    private synchronized Map<String, Object> getMyCommodityComment(StubServer.Req req) {
        User user = req.user();
        List<Map<String, Object>> items = new ArrayList<>();
        if (req.get("commentState").equals("0")) {
            for (Map<String, Object> line : waiting(user)) {
                items.add(0, item(line, new ArrayList<>()));
            }
        } else {
            for (Review review : reviews) {
                if (review.uid.equals(user.uid)) {
                    items.add(0, item(review.line, Collections.singletonList(comment(review))));
                }
            }
        }
        return StubServer.ok("", "totalPage", StubServer.pages(items.size(), PAGE_SIZE),
                "orderCommodity", StubServer.page(items, req.page(), PAGE_SIZE));
    }

    private synchronized Map<String, Object> goEvaluate(StubServer.Req req) {
        User user = req.user();
        Map<String, Object> line = null;
        for (Map<String, Object> waiting : waiting(user)) {
            if (waiting.get("lineId").equals(req.get("commentId"))) {
                line = waiting;
            }
        }
        if (line == null) {
            return StubServer.fail("该商品不能评价");
        }
        if (req.get("commentContent").trim().isEmpty()) {
            return StubServer.fail("评价不能为空");
        }
        float score = Float.parseFloat(req.get("commentScore"));
        if (score < 0 || score > 5) {
            return StubServer.fail("评分不正确");
        }
        Review review = new Review();
        review.uid = user.uid;
        review.commentId = req.get("commentId");
        review.line = line;
        review.content = req.get("commentContent").trim();
        review.score = req.get("commentScore");
        review.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        List<byte[]> images = req.files.getOrDefault("img", new ArrayList<>());
        for (int i = 0; i < images.size(); i++) {
            review.pictures.add(server.upload("comment_" + review.commentId + "_" + i, images.get(i)));
        }
        reviews.add(review);
        return StubServer.ok("评价成功");
    }

    /** The user's received goods without a review, oldest first (lines of Orders.receivedLines). */
    public synchronized List<Map<String, Object>> waiting(User user) {
        List<Map<String, Object>> lines = server.area(Orders.class).receivedLines(user);
        for (Review review : reviews) {
            if (review.uid.equals(user.uid)) {
                lines.removeIf(line -> line.get("lineId").equals(review.commentId));
            }
        }
        return lines;
    }

    private static Map<String, Object> item(Map<String, Object> line, List<Map<String, Object>> comments) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("commentId", line.get("lineId"));
        item.put("commodityIcon", line.get("commodityIcon"));
        item.put("commodityTitle", line.get("commodityTitle"));
        item.put("commodityPrice", line.get("commodityNewPrice"));
        item.put("commentList", comments);
        return item;
    }

    /** The review as the app's comment beans read it, under the reviewer's current name and icon. */
    private Map<String, Object> comment(Review review) {
        User user = server.users.get(review.uid);
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("commentName", user.name);
        comment.put("commentIcon", user.icon);
        comment.put("commentContent", review.content);
        comment.put("commentTime", review.time);
        comment.put("commentScore", review.score);
        comment.put("shopGuiGe", (String.valueOf(review.line.getOrDefault("commodityFirstParam", "")) + " "
                + review.line.getOrDefault("commoditySecondParam", "")).trim());
        List<Map<String, Object>> pictures = new ArrayList<>();
        for (String picture : review.pictures) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("picture", picture);
            pictures.add(map);
        }
        comment.put("commentPictureList", pictures);
        return comment;
    }
}
