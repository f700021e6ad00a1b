// The user centre's calls on the replacement app server (stubs/server), as the old app version's member
// service answers them: login by password or SMS code (the codes it sends and the captcha images it draws
// are kept here, readable by tests, as the sign-in stand-in), member data, mobile and third-party bindings,
// shipping addresses, real-name certification, uploads, the app's switches and the agreements. Seeded from
// usercenter.json; one instance per server (of). Replies are {code, msg, data}: 200 is success, 501 a
// missing or stale token, 510/511 the binding cases of third-party login.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

import stubserver.StubServer.Req;

public final class UserCenterApi {
    static final Path SEED = Paths.get(System.getProperty("stubserver.usercenter", "stubs/server/usercenter.json"));
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<StubServer, UserCenterApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final long CODE_LIFETIME = 5 * 60 * 1000L;

    public static class Member {
        public int member_id;
        public String member_code, member_sn, member_name, member_nickname, mobile, password, sex, birthday, head_pic,
                site_code, channel_sources, qq, wx, wb;
        /** 0 none, 1 certified, 2 pending, 3 rejected. */
        public int is_certification;
        public String real_name, idcard, pic_idcard_z, pic_idcard_f;
        public int sex_edit_time, birthday_edit_time, mobile_edit_time;
    }

    public static class Address {
        public String id, real_name, mobile, country, province, city, district, details;
        public int member_id, is_default;
    }

    public String site_code, appname;
    public List<Member> members = new ArrayList<>();
    public List<Address> addresses = new ArrayList<>();
    /** The app's switches as getConfigs sends them: {key, value}. */
    public List<Map<String, String>> configs = new ArrayList<>();
    public JsonObject point_config = new JsonObject();
    public JsonObject upload = new JsonObject();
    /** "privacy" and "relief": {title, content}. */
    public Map<String, JsonObject> articles = new HashMap<>();

    /** What the app sent to putCertificationdata, in order. */
    public final List<Map<String, String>> certifications = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private transient String baseUrl;
    private transient Store store;
    private transient SecureRandom random;
    private int lastId;

    /** The user centre's state on this server. */
    public static UserCenterApi of(StubServer server) {
        synchronized (APIS) {
            return APIS.computeIfAbsent(server, s -> {
                try {
                    UserCenterApi api = GSON.fromJson(new String(Files.readAllBytes(SEED), StandardCharsets.UTF_8)
                            .replace("{base}", s.baseUrl()), UserCenterApi.class);
                    api.baseUrl = s.baseUrl();
                    api.store = s.store();
                    api.random = new SecureRandom();
                    for (Member m : api.members) api.lastId = Math.max(api.lastId, m.member_id);
                    for (Address a : api.addresses) api.lastId = Math.max(api.lastId, Integer.parseInt(a.id));
                    return api;
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    /** The last SMS code sent to this mobile, or null. */
    public synchronized String lastCode(String mobile) {
        String[] c = codes.get(mobile);
        return c == null ? null : c[0];
    }

    /** The text of the captcha image drawn for this round_verify, or null. */
    public synchronized String captcha(String roundVerify) {
        return captchas.get(roundVerify);
    }

    public synchronized Member member(String mobile) {
        for (Member m : members) if (mobile.equals(m.mobile)) return m;
        return null;
    }

    /** The member signed in with this token, or null. */
    public synchronized Member memberOf(String token) {
        Integer id = tokens.get(token);
        for (Member m : members) if (id != null && m.member_id == id) return m;
        return null;
    }

    private String config(String key) {
        for (Map<String, String> c : configs) if (key.equals(c.get("key"))) return c.get("value");
        return null;
    }

    /** Answers the request when it is one of the user centre's; false leaves it to the server. */
    static boolean serve(StubServer server, String path, Req req, HttpExchange ex) throws IOException {
        UserCenterApi api = of(server);
        if (path.equals("/member/login/getVerify")) {
            byte[] png;
            synchronized (api) {
                png = api.captchaImage(req.param("round_verify"));
            }
            send(ex, "image/png", png);
            return true;
        }
        String reply;
        synchronized (api) {
            reply = api.handle(path, req);
        }
        if (reply == null) return false;
        send(ex, "application/json;charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        return true;
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    private static final class Reply extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Reply(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private String handle(String path, Req q) {
        try {
            Object data;
            String msg = "ok";
            switch (path) {
                case "/member/member/sendMsg": data = sendMsg(q); msg = "验证码已发送"; break;
                case "/member/login/memberLogin": data = login(q); msg = "登录成功"; break;
                case "/member/login/memberLogout": tokens.remove(q.token, member(q).member_id); data = null; msg = "退出成功"; break;
                case "/member/login/memberCancel": data = cancel(q); msg = "注销成功"; break;
                case "/member/member/updateMember": data = updateMember(q); msg = "修改成功"; break;
                case "/member/member/updatePass": data = updatePass(q); msg = "密码修改成功"; break;
                case "/api/Upload/getUploadConfig": data = upload; break;
                case "/api/Upload/fileUpload": data = fileUpload(q); msg = "上传成功"; break;
                case "/api/Configs/getConfigs": data = map("data", configs); break;
                case "/Member/login/anotherLogin": data = thirdLogin(q, false); msg = "登录成功"; break;
                case "/Member/login/anotherLoginV2": data = thirdLogin(q, true); msg = "绑定成功"; break;
                case "/member/member/bindMobile":
                case "/Member/member/changeMobile": data = bindMobile(q); msg = "绑定成功"; break;
                case "/Member/login/bindOtherLoginInfo": data = bindThird(q, true); msg = "绑定成功"; break;
                case "/Member/Login/cancelBindInfo": data = bindThird(q, false); msg = "解绑成功"; break;
                case "/member/Member/getMemberInfo": data = memberDetails(member(q)); break;
                case "/member/member/getShippingaddresslist": data = addressList(q); break;
                case "/member/member/addEditaddress": data = saveAddress(q); msg = "保存成功"; break;
                case "/member/member/addressStatus": data = deleteAddress(q); msg = "删除成功"; break;
                case "/member/member/putCertificationdata": data = certify(q); msg = "提交成功"; break;
                case "/Member/Article/getPrivacyArticle.html": data = articles.get("privacy"); break;
                case "/Member/Article/getReliefArticle.html": data = articles.get("relief"); break;
                default: return null;
            }
            return reply(200, msg, data);
        } catch (Reply r) {
            return reply(r.code, r.getMessage(), null);
        }
    }

    private static String reply(int code, String msg, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data == null ? null : GSON.toJsonTree(data));
        return reply.toString();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String required(Req q, String name, String msg) {
        String v = q.param(name);
        if (v == null || v.trim().isEmpty()) throw new Reply(400, msg);
        return v;
    }

    private static String mobile(Req q) {
        String mobile = required(q, "mobile", "请输入手机号");
        if (!mobile.matches("1\\d{10}")) throw new Reply(400, "手机号格式不正确");
        return mobile;
    }

    /** The member of the request's token. */
    private Member member(Req q) {
        Member m = q.token == null ? null : memberOf(q.token);
        if (m == null) throw new Reply(501, "登录已失效，请重新登录");
        return m;
    }

    private Object sendMsg(Req q) {
        String mobile = mobile(q);
        if ("2".equals(q.param("state")) && member(mobile) == null) throw new Reply(404, "该手机号未注册");
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFETIME)});
        System.out.println("[stub] SMS code for " + mobile + ": " + code);
        return null;
    }

    /** Uses up the code sent to the mobile, or refuses the request. */
    private void checkCode(String mobile, Req q) {
        String[] c = codes.get(mobile);
        String code = required(q, "code", "请输入验证码");
        if (c == null || Long.parseLong(c[1]) < System.currentTimeMillis() || !c[0].equals(code)) {
            throw new Reply(400, "验证码错误或已过期");
        }
        codes.remove(mobile);
    }

    private Map<String, Object> signIn(Member m) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, m.member_id);
        return map("member_info", memberInfo(m), "token", token, "appname", appname);
    }

    private Object login(Req q) {
        String state = String.valueOf(q.param("state"));
        // A password login names the member by its mobile or by its account name.
        String mobile = "2".equals(state) ? required(q, "mobile", "请输入手机号") : mobile(q);
        Member m = member(mobile);
        if ("2".equals(state)) {
            for (Member n : members) if (m == null && mobile.equals(n.member_name)) m = n;
            if ("1".equals(config("appVerify"))) {
                String expected = captchas.remove(String.valueOf(q.param("round_verify")));
                if (expected == null || !expected.equalsIgnoreCase(String.valueOf(q.param("verify")))) {
                    throw new Reply(400, "图形验证码错误");
                }
            }
            if (m == null || m.password == null || !m.password.equals(q.param("password"))) {
                throw new Reply(400, "手机号或密码错误");
            }
        } else if ("1".equals(state)) {
            checkCode(mobile, q);
            if (m == null) {
                m = newMember(mobile, "用户" + mobile.substring(7), q.param("channel_sources"));
            }
        } else {
            throw new Reply(400, "不支持的登录方式");
        }
        // The login reply is the member itself with its token and the site's app name.
        Map<String, Object> signedIn = signIn(m);
        JsonObject data = memberInfo(m);
        data.addProperty("token", (String) signedIn.get("token"));
        data.addProperty("appname", appname);
        return data;
    }

    private Member newMember(String mobile, String nickname, String channel) {
        Member m = new Member();
        m.member_id = ++lastId;
        m.member_code = "M" + String.format("%04d", m.member_id);
        m.member_sn = "SN" + String.format("%04d", m.member_id);
        m.member_name = mobile;
        m.member_nickname = nickname;
        m.mobile = mobile;
        m.site_code = site_code;
        m.channel_sources = channel;
        members.add(m);
        return m;
    }

    private JsonObject memberInfo(Member m) {
        JsonObject o = new JsonObject();
        o.addProperty("member_id", m.member_id);
        o.addProperty("member_code", m.member_code);
        o.addProperty("member_name", m.member_name);
        o.addProperty("member_nickname", m.member_nickname);
        o.addProperty("member_real_name", m.real_name);
        o.addProperty("head_pic", m.head_pic);
        o.addProperty("mobile", m.mobile);
        o.addProperty("sex", m.sex);
        o.addProperty("birthday", m.birthday);
        o.addProperty("site_code", m.site_code);
        o.addProperty("qq", m.qq);
        o.addProperty("wx", m.wx);
        o.addProperty("wb", m.wb);
        return o;
    }

    private Object memberDetails(Member m) {
        return map("member_sn", m.member_sn, "channel_sources", m.channel_sources, "is_certification", m.is_certification,
                "real_name", m.real_name, "idcard", m.idcard, "pic_idcard_z", m.pic_idcard_z, "pic_idcard_f", m.pic_idcard_f,
                "sex_edit_time", m.sex_edit_time, "birthday_edit_time", m.birthday_edit_time,
                "mobile_edit_time", m.mobile_edit_time, "point_config", point_config);
    }

    /** The member of the token; a member_code in the body must be the same member. */
    private Member own(Req q) {
        Member m = member(q);
        String code = q.param("member_code");
        if (code != null && !code.equals(m.member_code)) throw new Reply(403, "会员不匹配");
        return m;
    }

    private Object cancel(Req q) {
        Member m = member(q);
        members.remove(m);
        addresses.removeIf(a -> a.member_id == m.member_id);
        tokens.values().removeIf(id -> id == m.member_id);
        return null;
    }

    private Object updateMember(Req q) {
        Member m = own(q);
        if (q.params.containsKey("sex")) {
            if (!"1".equals(q.param("sex")) && !"2".equals(q.param("sex"))) throw new Reply(400, "性别不正确");
            m.sex = q.param("sex");
            m.sex_edit_time++;
        }
        if (q.params.containsKey("birthday")) {
            String birthday = String.valueOf(q.param("birthday"));
            if (!birthday.matches("\\d{4}-\\d{2}-\\d{2}")) throw new Reply(400, "生日格式不正确");
            m.birthday = birthday;
            m.birthday_edit_time++;
        }
        if (q.params.containsKey("member_nickname")) m.member_nickname = required(q, "member_nickname", "请输入昵称");
        if (q.params.containsKey("member_name")) m.member_name = required(q, "member_name", "请输入昵称");
        if (q.params.containsKey("head_pic")) m.head_pic = required(q, "head_pic", "头像不能为空");
        if (q.params.containsKey("channel_sources")) m.channel_sources = required(q, "channel_sources", "请输入邀请码");
        return memberInfo(m);
    }

    private Object updatePass(Req q) {
        String mobile = mobile(q);
        Member m = member(mobile);
        if (m == null) throw new Reply(404, "该手机号未注册");
        String password = required(q, "password", "请输入密码");
        if (password.length() < 6) throw new Reply(400, "密码至少6位");
        checkCode(mobile, q);
        m.password = password;
        return null;
    }

    private Object fileUpload(Req q) {
        if (q.file == null || q.file.length == 0) throw new Reply(400, "没有文件");
        String name = "uc_" + (++lastId) + "_" + (q.fileName == null ? "file" : q.fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
        Store.Upload up = new Store.Upload();
        up.bytes = q.file;
        up.contentType = q.fileType == null ? "application/octet-stream" : q.fileType;
        synchronized (store) {
            store.uploads.put(name, up);
        }
        return map("url", baseUrl + "/files/" + name);
    }

    /** The field of a third-party account type: 1 QQ, 2 WeChat, 3 Weibo. */
    private static String thirdField(Req q) {
        switch (String.valueOf(q.param("type"))) {
            case "1": return "qq";
            case "2": return "wx";
            case "3": return "wb";
            default: throw new Reply(400, "不支持的账号类型");
        }
    }

    private static String third(Member m, String field) {
        return field.equals("qq") ? m.qq : field.equals("wx") ? m.wx : m.wb;
    }

    private static void setThird(Member m, String field, String uid) {
        if (field.equals("qq")) m.qq = uid;
        else if (field.equals("wx")) m.wx = uid;
        else m.wb = uid;
    }

    private Member byThird(String field, String uid) {
        for (Member m : members) if (uid.equals(third(m, field))) return m;
        return null;
    }

    /** anotherLogin signs in the member the account is bound to (510 when none); V2 binds it to the mobile first. */
    private Object thirdLogin(Req q, boolean withMobile) {
        String field = thirdField(q);
        String uid = required(q, "uid", "缺少账号");
        Member m = byThird(field, uid);
        if (!withMobile) {
            if (m == null) throw new Reply(510, "请绑定手机号");
            return signIn(m);
        }
        String mobile = mobile(q);
        checkCode(mobile, q);
        Member owner = member(mobile);
        if (owner != null && third(owner, field) != null && !third(owner, field).isEmpty() && !uid.equals(third(owner, field))) {
            throw new Reply(511, "该手机号已绑定其他账号");
        }
        if (m != null && owner != null && m != owner) throw new Reply(511, "该账号已绑定其他手机号");
        if (owner == null) owner = m;
        if (owner == null) {
            owner = newMember(mobile, q.param("member_nickname"), q.param("channel_sources"));
            owner.head_pic = q.param("head_pic");
        }
        owner.mobile = mobile;
        setThird(owner, field, uid);
        return signIn(owner);
    }

    private Object bindMobile(Req q) {
        Member m = own(q);
        String mobile = mobile(q);
        checkCode(mobile, q);
        Member other = member(mobile);
        if (other != null && other != m) throw new Reply(511, "该手机号已被其他账号绑定");
        m.mobile = mobile;
        m.mobile_edit_time++;
        return map("member_info", memberInfo(m), "token", q.token, "appname", appname);
    }

    private Object bindThird(Req q, boolean bind) {
        Member m = own(q);
        String field = thirdField(q);
        if (bind) {
            String uid = required(q, "uid", "缺少账号");
            Member other = byThird(field, uid);
            if (other != null && other != m) throw new Reply(511, "该账号已绑定其他会员");
            setThird(m, field, uid);
        } else {
            setThird(m, field, null);
        }
        return map("member_info", memberInfo(m));
    }

    private Object addressList(Req q) {
        Member m = member(q);
        if (!String.valueOf(m.member_id).equals(q.param("member_id"))) throw new Reply(403, "会员不匹配");
        List<Address> list = new ArrayList<>();
        for (Address a : addresses) if (a.member_id == m.member_id) list.add(a);
        list.sort((a, b) -> b.is_default - a.is_default);
        return map("list", list);
    }

    private Address ownAddress(Member m, String id) {
        for (Address a : addresses) if (a.member_id == m.member_id && a.id.equals(id)) return a;
        throw new Reply(404, "地址不存在");
    }

    private Object saveAddress(Req q) {
        Member m = member(q);
        String id = q.param("id");
        Address a;
        if (id == null || id.isEmpty()) {
            a = new Address();
            a.id = String.valueOf(++lastId);
            a.member_id = m.member_id;
        } else {
            a = ownAddress(m, id);
        }
        String realName = required(q, "real_name", "请输入姓名"), mobile = mobile(q);
        String province = required(q, "province", "请选择地区"), city = required(q, "city", "请选择地区");
        String district = required(q, "district", "请选择地区"), details = required(q, "details", "请输入详细地址");
        a.real_name = realName;
        a.mobile = mobile;
        a.country = q.param("country");
        a.province = province;
        a.city = city;
        a.district = district;
        a.details = details;
        a.is_default = "1".equals(q.param("is_default")) ? 1 : 0;
        if (a.is_default == 1) {
            for (Address other : addresses) if (other.member_id == m.member_id && other != a) other.is_default = 0;
        }
        if (!addresses.contains(a)) addresses.add(a);
        return map("id", a.id);
    }

    private Object deleteAddress(Req q) {
        Address a = ownAddress(member(q), String.valueOf(q.param("id")));
        if (!"0".equals(q.param("status"))) throw new Reply(400, "状态不正确");
        addresses.remove(a);
        return null;
    }

    private Object certify(Req q) {
        Member m = member(q);
        if (m.is_certification == 1 || m.is_certification == 2) throw new Reply(400, "已提交认证");
        String name = required(q, "member_real_name", "请输入姓名");
        String idcard = q.param("idcard_number");
        if (idcard != null && !idcard.isEmpty() && !validId(idcard)) throw new Reply(400, "身份证号不正确");
        String front = required(q, "pic_idcard_z", "请上传身份证"), back = required(q, "pic_idcard_f", "请上传身份证");
        certifications.add(new HashMap<>(q.params));
        m.real_name = name;
        m.idcard = idcard;
        m.pic_idcard_z = front;
        m.pic_idcard_f = back;
        m.is_certification = 2;
        return null;
    }

    /** An 18-character resident ID with the ISO 7064 MOD 11-2 check character. */
    static boolean validId(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weight[i];
        return Character.toUpperCase(id.charAt(17)) == "10X98765432".charAt(sum % 11);
    }

    // Digits 0-9 as 3x5 pixel glyphs, one row per 3 bits.
    private static final int[][] GLYPHS = {
            {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

    /** A new four-digit captcha for round_verify, drawn as a PNG. */
    private byte[] captchaImage(String roundVerify) throws IOException {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) text.append(random.nextInt(10));
        if (roundVerify != null) captchas.put(roundVerify, text.toString());
        int scale = 6;
        BufferedImage image = new BufferedImage(4 * 4 * scale + scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, 0xF0F0F0);
        }
        for (int c = 0; c < 4; c++) {
            int[] glyph = GLYPHS[text.charAt(c) - '0'];
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 3; col++) {
                    if ((glyph[row] >> (2 - col) & 1) == 0) continue;
                    for (int dx = 0; dx < scale; dx++) {
                        for (int dy = 0; dy < scale; dy++) {
                            image.setRGB(scale + (c * 4 + col) * scale + dx, scale + row * scale + dy, 0x333333);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
