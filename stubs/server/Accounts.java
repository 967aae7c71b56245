package server;

import java.util.Map;

/**
 * Stub server: accounts (register, log in, school).
 */
public class Accounts {

    private final StubServer server;

    public Accounts(StubServer server) {
        this.server = server;
        server.areas.put(Accounts.class, this);
        server.actions.put("register", this::register);
        server.actions.put("login", this::login);
        server.actions.put("updateSchool", this::updateSchool);
    }

    public User byPhone(String phone) {
        for (User user : server.users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private Map<String, Object> register(StubServer.Req req) {
        String phone = req.get("phone");
        if (!phone.matches("1\\d{10}")) {
            return StubServer.fail("手机号格式不正确");
        }
        if (req.get("pwd").isEmpty()) {
            return StubServer.fail("请输入密码");
        }
        if (byPhone(phone) != null) {
            return StubServer.fail("该手机号已注册");
        }
        User user = new User();
        user.uid = String.valueOf(1000 + server.users.size() + 1);
        user.phone = phone;
        user.pwd = req.get("pwd");
        user.name = "用户" + phone.substring(7);
        school(user, req);
        server.users.put(user.uid, user);
        return StubServer.ok("注册成功");
    }

    private Map<String, Object> login(StubServer.Req req) {
        User user = byPhone(req.get("phone"));
        if (user == null) {
            return StubServer.fail("该手机号未注册");
        }
        if (!user.pwd.equals(req.get("pwd"))) {
            return StubServer.fail("密码错误");
        }
        return StubServer.ok("登录成功", "uid", user.uid);
    }

    private Map<String, Object> updateSchool(StubServer.Req req) {
        school(req.user(), req);
        return StubServer.ok("修改成功");
    }

    private static void school(User user, StubServer.Req req) {
        user.sheng = req.get("sheng");
        user.shi = req.get("shi");
        user.qu = req.get("qu");
        user.school = req.get("schoolName");
    }
}
