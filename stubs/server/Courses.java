package server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stub server: courses. The catalog (categories, 微课 sub-categories, teachers, videos, the editors'
 * comments) comes from seed/courses.json; likes, collections, comments, plays, watch records and
 * the points for watching are kept per user.
 */
public class Courses {

    static final int PAGE = 6;
    /** Points for watching a video to the end, once per video. */
    static final int WATCH_POINTS = 10;

    public static class Category {
        public String currId;
        public String currClass;
        /** "0"/"4": a video list; "1": the 微课 sub-categories and their hot videos. */
        public String currType;
    }

    public static class Chapter {
        public String chapterId;
        public String chapterName;
        public String currId;
    }

    public static class Teacher {
        public String teaId;
        public String teaName;
        public String teaIcon;
        public String teaAct;
    }

    public static class Video {
        public String videoId;
        /** The category (currId) or 微课 sub-category (chapterId) the video belongs to. */
        public String classId;
        public String videoName;
        public String videoIcon;
        public String videoUrl;
        /** Length in seconds. */
        public int length;
        public List<String> teacherIds = new ArrayList<>();
        /** "0": paid content, "1": free. */
        public String isPay;
        public String xingNum;
        public String actionStr;
        public String faBuTime;
        /** Free preview of paid content, in minutes. */
        public String playTime;
        public String isTuBiao;
        /** Likes and plays before this server started. */
        public int zanNum;
        public int lookNum;
    }

    /** A watch record: the second to resume at (0: from the start) and the share watched (100: to the end). */
    public static class Record {
        public int time;
        public int share;
    }

    private final StubServer server;
    private final String headStr;
    public final List<Category> categories = new ArrayList<>();
    public final List<Chapter> chapters = new ArrayList<>();
    public final Map<String, Teacher> teachers = new LinkedHashMap<>();
    public final Map<String, Video> videos = new LinkedHashMap<>();
    /** uid -> collected video ids, the latest first. */
    public final Map<String, List<String>> collections = new HashMap<>();
    /** videoId -> uids that liked it. */
    public final Map<String, Set<String>> likes = new HashMap<>();
    /** videoId -> comments (name, headIcon, time, action, isHuiFu, xiaoBianAct), the latest first. */
    public final Map<String, List<Map<String, Object>>> comments = new HashMap<>();
    /** videoId -> plays since start. */
    public final Map<String, Integer> plays = new HashMap<>();
    /** uid -> videoId -> record, the latest first. */
    public final Map<String, LinkedHashMap<String, Record>> records = new HashMap<>();
    /** uid -> videos whose watching points were given. */
    public final Map<String, Set<String>> pointsGiven = new HashMap<>();

    public Courses(StubServer server) {
        this.server = server;
        server.areas.put(Courses.class, this);
        JsonObject seed = server.seed("courses").getAsJsonObject();
        headStr = seed.get("headStr").getAsString();
        categories.addAll(Arrays.asList(server.gson.fromJson(seed.get("categories"), Category[].class)));
        chapters.addAll(Arrays.asList(server.gson.fromJson(seed.get("chapters"), Chapter[].class)));
        for (Teacher teacher : server.gson.fromJson(seed.get("teachers"), Teacher[].class)) {
            teachers.put(teacher.teaId, teacher);
        }
        for (Video video : server.gson.fromJson(seed.get("videos"), Video[].class)) {
            videos.put(video.videoId, video);
        }
        for (JsonObject comment : server.gson.fromJson(seed.get("comments"), JsonObject[].class)) {
            String reply = comment.has("xiaoBianAct") ? comment.get("xiaoBianAct").getAsString() : "";
            commentsOf(comment.get("videoId").getAsString()).add(comment(comment.get("name").getAsString(),
                    comment.get("headIcon").getAsString(), comment.get("time").getAsString(),
                    comment.get("action").getAsString(), reply));
        }
        server.actions.put("getHomeDate", this::getHomeDate);
        server.actions.put("getClassify", this::getClassify);
        server.actions.put("getClassifyVideo", this::getClassifyVideo);
        server.actions.put("search", this::search);
        server.actions.put("videoDetail", this::videoDetail);
        server.actions.put("moreCourse", this::moreCourse);
        server.actions.put("allComment", this::allComment);
        server.actions.put("addComment", this::addComment);
        server.actions.put("addCollection", this::addCollection);
        server.actions.put("addZan", this::addZan);
        server.actions.put("addPoint", this::addPoint);
        server.actions.put("addPlayRecord", this::addPlayRecord);
        server.actions.put("recordList", this::recordList);
        server.actions.put("deleteRecord", this::deleteRecord);
    }

    /** The video of that id; fails the action when there is none. */
    public Video video(String videoId) {
        Video video = videos.get(videoId);
        if (video == null) {
            throw new IllegalArgumentException("该视频不存在");
        }
        return video;
    }

    /** A video as the lists show it: the tile's fields plus teacher and counts. */
    public Map<String, Object> row(Video video) {
        Map<String, Object> row = tile(video);
        row.put("teacherName", teacherNames(video));
        row.put("zanNum", String.valueOf(video.zanNum + likesOf(video.videoId).size()));
        row.put("askNum", String.valueOf(commentsOf(video.videoId).size()));
        row.put("lookNum", String.valueOf(video.lookNum + plays.getOrDefault(video.videoId, 0)));
        return row;
    }

    /** A video as a tile shows it: videoId, videoName, videoIcon, xingNum, isPay. */
    public Map<String, Object> tile(Video video) {
        Map<String, Object> tile = new LinkedHashMap<>();
        tile.put("videoId", video.videoId);
        tile.put("videoName", video.videoName);
        tile.put("videoIcon", video.videoIcon);
        tile.put("xingNum", video.xingNum);
        tile.put("isPay", video.isPay);
        return tile;
    }

    private Map<String, Object> getHomeDate(StubServer.Req req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Category category : categories) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("currClass", category.currClass);
            item.put("currId", category.currId);
            item.put("currType", category.currType);
            list.add(item);
        }
        return StubServer.ok("", "currHeadStr", headStr, "currList", list);
    }

    /** A home tab's page: its videos ("0"/"4"), or its sub-categories (page 1 only) and hot videos ("1"). */
    private Map<String, Object> getClassify(StubServer.Req req) {
        Category category = null;
        for (Category c : categories) {
            if (c.currId.equals(req.get("currId"))) {
                category = c;
            }
        }
        if (category == null) {
            return StubServer.fail("该分类不存在");
        }
        List<Map<String, Object>> weiKe = new ArrayList<>();
        List<Video> hot = new ArrayList<>();
        List<Video> list = new ArrayList<>();
        if (category.currType.equals("1")) {
            for (Chapter chapter : chapters) {
                if (chapter.currId.equals(category.currId)) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("chapterId", chapter.chapterId);
                    item.put("chapterName", chapter.chapterName);
                    weiKe.add(item);
                    hot.addAll(videosOf(chapter.chapterId));
                }
            }
            hot.sort((a, b) -> Integer.compare(looks(b), looks(a)));
        } else {
            list = videosOf(category.currId);
        }
        List<Map<String, Object>> reBo = new ArrayList<>();
        for (Video video : StubServer.page(hot, req.page(), PAGE)) {
            reBo.add(tile(video));
        }
        return StubServer.ok("", "chapterList", rows(StubServer.page(list, req.page(), PAGE)),
                "weiKeList", req.page() == 1 ? weiKe : new ArrayList<>(), "reBoList", reBo,
                "toatalPage", StubServer.pages(Math.max(list.size(), hot.size()), PAGE));
    }

    private Map<String, Object> getClassifyVideo(StubServer.Req req) {
        for (Chapter chapter : chapters) {
            if (chapter.chapterId.equals(req.get("chapterId"))) {
                List<Video> list = videosOf(chapter.chapterId);
                return StubServer.ok("", "chapterList", rows(StubServer.page(list, req.page(), PAGE)),
                        "toatalPage", StubServer.pages(list.size(), PAGE));
            }
        }
        return StubServer.fail("该分类不存在");
    }

    /** Videos whose name or teacher contains the keyword. */
    private Map<String, Object> search(StubServer.Req req) {
        String keyword = req.get("keyword").trim();
        if (keyword.isEmpty()) {
            return StubServer.fail("请输入视频关键词");
        }
        List<Video> found = new ArrayList<>();
        for (Video video : videos.values()) {
            if (video.videoName.contains(keyword) || teacherNames(video).contains(keyword)) {
                found.add(video);
            }
        }
        return StubServer.ok("", "searchNum", String.valueOf(found.size()),
                "chapterList", rows(StubServer.page(found, req.page(), PAGE)),
                "toatalPage", StubServer.pages(found.size(), PAGE));
    }

    /** The video for this user (liked, collected, where to resume); opening it counts a play. */
    private Map<String, Object> videoDetail(StubServer.Req req) {
        User user = req.user();
        Video video = video(req.get("videoId"));
        plays.merge(video.videoId, 1, Integer::sum);
        Record record = recordsOf(user.uid).get(video.videoId);
        List<Video> others = others(video);
        List<Map<String, Object>> reBo = new ArrayList<>();
        for (Video other : StubServer.page(others, 1, 4)) {
            reBo.add(tile(other));
        }
        List<Teacher> teacherList = new ArrayList<>();
        for (String id : video.teacherIds) {
            teacherList.add(teachers.get(id));
        }
        Map<String, Object> reply = StubServer.ok("", "videoName", video.videoName, "videoUrl", video.videoUrl,
                "videoIcon", video.videoIcon, "teacherName", teacherNames(video), "actionStr", video.actionStr,
                "faBuTime", video.faBuTime, "xingNum", video.xingNum, "isPay", video.isPay,
                "playTime", video.playTime, "isTuBiao", video.isTuBiao,
                "isDianZan", likesOf(video.videoId).contains(user.uid) ? "0" : "1",
                "isShouCang", collectionOf(user.uid).contains(video.videoId) ? "0" : "1",
                "reBoNum", String.valueOf(others.size()), "reBoList", reBo, "teacher", teacherList,
                "pingLunList", StubServer.page(commentsOf(video.videoId), 1, 3));
        reply.putAll(row(video));
        if (record != null && record.time > 0) {
            reply.put("videoPlayTime", String.valueOf(record.time));
        }
        return reply;
    }

    /** The other videos of the video's course. */
    private Map<String, Object> moreCourse(StubServer.Req req) {
        List<Video> others = others(video(req.get("videoId")));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Video video : StubServer.page(others, req.page(), PAGE)) {
            list.add(tile(video));
        }
        return StubServer.ok("", "chapterList", list, "totalPage", StubServer.pages(others.size(), PAGE));
    }

    private Map<String, Object> allComment(StubServer.Req req) {
        List<Map<String, Object>> list = commentsOf(video(req.get("videoId")).videoId);
        return StubServer.ok("", "pingLunList", StubServer.page(list, req.page(), PAGE),
                "totalPage", StubServer.pages(list.size(), PAGE));
    }

    private Map<String, Object> addComment(StubServer.Req req) {
        User user = req.user();
        Video video = video(req.get("videoId"));
        String content = req.get("content").trim();
        if (content.isEmpty()) {
            return StubServer.fail("请输入评论内容");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        commentsOf(video.videoId).add(0, comment(user.name, user.icon, now, content, ""));
        return StubServer.ok("评论成功");
    }

    /** type "0" collects the video, "1" takes it out. */
    private Map<String, Object> addCollection(StubServer.Req req) {
        User user = req.user();
        Video video = video(req.get("videoId"));
        List<String> list = collectionOf(user.uid);
        list.remove(video.videoId);
        if (req.get("type").equals("0")) {
            list.add(0, video.videoId);
            return StubServer.ok("收藏成功");
        }
        return StubServer.ok("取消收藏成功");
    }

    private Map<String, Object> addZan(StubServer.Req req) {
        User user = req.user();
        Video video = video(req.get("videoId"));
        if (!likesOf(video.videoId).add(user.uid)) {
            return StubServer.fail("您已点赞");
        }
        return StubServer.ok("点赞成功");
    }

    /** Points for a video watched to the end, once per video. */
    private Map<String, Object> addPoint(StubServer.Req req) {
        User user = req.user();
        Video video = video(req.get("videoId"));
        if (!pointsGiven.computeIfAbsent(user.uid, k -> new HashSet<>()).add(video.videoId)) {
            return StubServer.fail("该视频的积分已领取");
        }
        user.integral += WATCH_POINTS;
        server.area(PointsMall.class).record(user, "观看视频", WATCH_POINTS);
        return StubServer.ok("获得" + WATCH_POINTS + "积分");
    }

    /**
     * Keeps where the user stopped and the largest share watched. Played to the end (complete "0",
     * or the whole length): the share is 100 and the next play starts from the beginning.
     */
    private Map<String, Object> addPlayRecord(StubServer.Req req) {
        User user = req.user();
        Video video = video(req.get("videoId"));
        int seconds;
        try {
            seconds = Math.max(0, Integer.parseInt(req.get("time")));
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        LinkedHashMap<String, Record> mine = recordsOf(user.uid);
        Record record = mine.remove(video.videoId);
        if (record == null) {
            record = new Record();
        }
        if (req.get("complete").equals("0") || seconds >= video.length) {
            record.time = 0;
            record.share = 100;
        } else {
            record.time = seconds;
            record.share = Math.max(record.share, Math.min(99, Math.max(1, seconds * 100 / video.length)));
        }
        LinkedHashMap<String, Record> reordered = new LinkedHashMap<>();
        reordered.put(video.videoId, record);
        reordered.putAll(mine);
        records.put(user.uid, reordered);
        return StubServer.ok("");
    }

    private Map<String, Object> recordList(StubServer.Req req) {
        User user = req.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Record> entry : recordsOf(user.uid).entrySet()) {
            Video video = videos.get(entry.getKey());
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("videoId", video.videoId);
            item.put("videoIcon", video.videoIcon);
            item.put("videoName", video.videoName);
            item.put("time", String.valueOf(entry.getValue().time));
            // exactly "0%" means watched to the end
            item.put("videoBaiFenNum", (entry.getValue().share == 100 ? 0 : entry.getValue().share) + "%");
            list.add(item);
        }
        return StubServer.ok("", "progressList", StubServer.page(list, req.page(), PAGE),
                "toatalPage", StubServer.pages(list.size(), PAGE));
    }

    private Map<String, Object> deleteRecord(StubServer.Req req) {
        User user = req.user();
        if (req.get("videoIds").isEmpty()) {
            return StubServer.fail("请选择要删除的记录");
        }
        for (String id : req.get("videoIds").split(",")) {
            recordsOf(user.uid).remove(id);
        }
        return StubServer.ok("删除成功");
    }

    public List<String> collectionOf(String uid) {
        return collections.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    public LinkedHashMap<String, Record> recordsOf(String uid) {
        return records.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    private Set<String> likesOf(String videoId) {
        return likes.computeIfAbsent(videoId, k -> new HashSet<>());
    }

    private List<Map<String, Object>> commentsOf(String videoId) {
        return comments.computeIfAbsent(videoId, k -> new ArrayList<>());
    }

    private static Map<String, Object> comment(String name, String headIcon, String time, String action, String reply) {
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("name", name);
        comment.put("headIcon", headIcon);
        comment.put("time", time);
        comment.put("action", action);
        comment.put("isHuiFu", reply.isEmpty() ? "1" : "0");
        comment.put("xiaoBianAct", reply);
        return comment;
    }

    private List<Video> videosOf(String classId) {
        List<Video> list = new ArrayList<>();
        for (Video video : videos.values()) {
            if (video.classId.equals(classId)) {
                list.add(video);
            }
        }
        return list;
    }

    private List<Video> others(Video video) {
        List<Video> list = videosOf(video.classId);
        list.remove(video);
        return list;
    }

    private List<Map<String, Object>> rows(List<Video> list) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Video video : list) {
            rows.add(row(video));
        }
        return rows;
    }

    private int looks(Video video) {
        return video.lookNum + plays.getOrDefault(video.videoId, 0);
    }

    private String teacherNames(Video video) {
        StringBuilder names = new StringBuilder();
        for (String id : video.teacherIds) {
            names.append(names.length() > 0 ? "、" : "").append(teachers.get(id).teaName);
        }
        return names.toString();
    }
}
