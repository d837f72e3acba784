// Stand-in for the picker API server: the store's in-memory state, seeded from seed.json, and the work of each endpoint.
package picker.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class PickerApi {
    static final long MINUTE = 60000L;
    static final long SMS_VALID = 5 * MINUTE;

    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    static class Store { int id; String name; String phone; }
    static class Course { String courseId; String courseName; }
    static class Channel { String channelCode; String channelName; int accept_time; int deliver_time; }
    static class Authority { String id; String name; }
    static class Role { int roleId; String roleName; List<String> authorities; }
    static class User { int id; String eName; String eMobile; String ePass; int roleId; int isAdmin; String courseId; int workStatus; String cid; }
    static class Goods { int id; String name; String spec; int productCount; String artNo; String barcode; String classified; int lackNumber; }
    static class Task { int id; String courseId; int status; Integer claimant; Long claimTime; Long deliverTime; int lackStatus; String pickingRemarks; List<Goods> goods; transient Order order; }
    static class Order {
        String orderNo; String printOrderNo; String orderSerialNumber; String channelNo; int isAppointment; String notifyType;
        Long orderTime; Long expectedDeliveryTime; Long arriveEndTime; int status; Long cancelTime;
        String consignee; String consigneeMobile; String consigneeAddress; String orderRemarks; boolean printed; List<Task> tasks;
    }
    static class Version { int versionCode; String versionName; int isUpdate; String apkPath; }
    static class Seed { Store store; List<Course> courses; List<Channel> channels; List<Authority> authorities; List<Role> roles; List<User> users; List<Order> orders; Version version; }

    final Seed s;
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Long> smsTimes = new HashMap<>();
    final List<String> logs = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String baseUrl;

    PickerApi(String seedPath) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(r, Seed.class);
        }
        long now = System.currentTimeMillis();
        for (Order o : s.orders) {
            o.orderTime = at(now, o.orderTime);
            o.expectedDeliveryTime = at(now, o.expectedDeliveryTime);
            o.arriveEndTime = at(now, o.arriveEndTime);
            o.cancelTime = at(now, o.cancelTime);
            for (Task t : o.tasks) {
                t.order = o;
                t.claimTime = at(now, t.claimTime);
                t.deliverTime = at(now, t.deliverTime);
            }
        }
    }

    private static Long at(long now, Long minutes) {
        return minutes == null ? null : now + minutes * MINUTE;
    }

    Object call(String path, String token, JsonElement body) {
        if ("login/login".equals(path)) {
            return login(obj(body));
        }
        if ("login/sendLoginSmsCode".equals(path)) {
            return sendSmsCode(obj(body));
        }
        User u = token == null ? null : user(tokens.get(token));
        if (u == null) {
            throw new ApiError(9, "登录已过期，请重新登录");
        }
        if ("picking/batchLackGoods".equals(path)) {
            return lackGoods(body.getAsJsonArray());
        }
        JsonObject b = obj(body);
        switch (path) {
            case "login/resetPwd": return resetPwd(u, b);
            case "login/setCid": u.cid = str(b, "cid"); return m();
            case "picking/queryPendingClaim": return page(b, tasks(claimableBy(u), "expectedDeliveryTime"));
            case "picking/batchPickingClaim": return claim(u, b);
            case "picking/queryPickingDeliver": return page(b, tasks(heldBy(u), "expectedDeliveryTime"));
            case "picking/batchPickingDeliver": return deliver(u, b);
            case "picking/queryBatchPending": return batchPending(b);
            case "picking/queryPickingCollection": return collection(u);
            case "picking/queryPickingHistory": return history(u, b);
            case "picking/isClaimPickingByUser": return m("isClaim", allTasks().stream().anyMatch(claimableBy(u)));
            case "monitor/queryStoreStaffMonitoringInfo": return m("notCouresTotal", staff().stream().filter(c -> ((List<?>) c.get("userDetail")).isEmpty()).count(),
                    "notPickingTotal", noDeliver().size(), "notClaimTotal", noClaim().size(),
                    "notStockTotal", lacks().stream().filter(t -> t.lackStatus == 5).count());
            case "monitor/queryStoreStaffInfo": return staff();
            case "monitor/queryNoDeliverPickingOrderWarningInfo": return page(b, noDeliver());
            case "monitor/queryNoClaimPickingOrderWarningInfo": return page(b, noClaim());
            case "monitor/queryOutOfStockWarningInfo": return page(b, lacks().stream().map(this::taskJson).collect(Collectors.toList()));
            case "monitor/submittedOutOfStockProcessing": return processLack(b);
            case "monitor/queryOrderInfo": return orderInfo(b);
            case "monitor/checkVersion": return m("isEdition", Integer.parseInt(str(b, "appVersion")) >= s.version.versionCode ? 1 : 0,
                    "isUpdate", s.version.isUpdate, "downloadAddress", baseUrl + "apk/picker.apk");
            case "receipt/queryKpOrderByList": return kpOrders(b);
            case "receipt/kpPrint": return printOrder(order(str(b, "orderNo")));
            case "receipt/receiveMessage": order(str(b, "orderNo")).printed = true; return m();
            case "setting/addStoreUser": return addUser(b);
            case "setting/setingStoreUser": return updateUser(b);
            case "setting/removeStoreUser": return removeUser(b);
            case "setting/queryStoreUserList": return userList(u, b);
            case "setting/queryStoreUserInfo": return userJson(userOrFail(str(b, "id")));
            case "setting/batchResetPwd": for (String id : str(b, "id").split(",")) userOrFail(id).ePass = null; return m();
            case "setting/queryRole": return m("roleEnum", s.roles.stream().map(r -> m("roleId", r.roleId, "roleName", r.roleName)).collect(Collectors.toList()));
            case "setting/queryRoleByAuthority": return roleAuthorities(b);
            case "setting/queryAuthorityInfo": return m("authorityEnum", s.authorities);
            case "setting/queryCourse": return m("courseList", s.courses);
            case "setting/queryStoreWarning": return m("threshold", s.channels.stream().map(c -> m("channelCode", c.channelCode, "channelName", c.channelName,
                    "accept_time", String.valueOf(c.accept_time), "deliver_time", String.valueOf(c.deliver_time))).collect(Collectors.toList()));
            case "setting/setingStoreWarning": return setWarning(b);
            case "setting/queryUserWorkStatus": return m("status", u.workStatus);
            case "setting/setingUserWorkStatus": u.workStatus = b.get("workingStatus").getAsInt(); return m();
            default: throw new ApiError(404, "接口不存在: " + path);
        }
    }

    // ---------------------------------------------------------------- login

    private Object login(JsonObject b) {
        User u = userByMobile(str(b, "eMobile"));
        if (u == null) {
            throw new ApiError(20, "用户不存在");
        }
        if (b.get("type").getAsInt() == 2) {
            String code = smsCodes.get(u.eMobile);
            if (code == null || !code.equals(str(b, "verification"))) {
                throw new ApiError(18, "验证码错误");
            }
            if (System.currentTimeMillis() - smsTimes.get(u.eMobile) > SMS_VALID) {
                throw new ApiError(19, "验证码已过期");
            }
        } else if (u.ePass == null || !u.ePass.equals(str(b, "ePass"))) {
            throw new ApiError(17, "用户名或密码错误");
        }
        u.cid = str(b, "cid");
        u.workStatus = 1;
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        List<Object> menus = new ArrayList<>();
        for (Authority a : authorities(role(u.roleId))) {
            menus.add(m("menuCode", a.id, "menuName", a.name));
        }
        return m("id", u.id, "token", token, "roleId", String.valueOf(u.roleId), "storeId", s.store.id, "storeName", s.store.name,
                "isAdmin", u.isAdmin, "userStatus", u.workStatus, "eMenu", menus);
    }

    private Object sendSmsCode(JsonObject b) {
        User u = userByMobile(str(b, "eMobile"));
        if (u == null) {
            throw new ApiError(20, "用户不存在");
        }
        if (u.ePass != null) {
            throw new ApiError(25, "该账号已设置密码");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(u.eMobile, code);
        smsTimes.put(u.eMobile, System.currentTimeMillis());
        System.out.println("SMS login code for " + u.eMobile + ": " + code);
        return m();
    }

    private Object resetPwd(User u, JsonObject b) {
        if (!u.eMobile.equals(str(b, "eMobile"))) {
            throw new ApiError(20, "用户不存在");
        }
        u.ePass = str(b, "ePass");
        return m();
    }

    // ---------------------------------------------------------------- picking

    private Object claim(User u, JsonObject b) {
        List<Task> list = tasksByIds(str(b, "pickingIds"));
        for (Task t : list) {
            if (!live(t)) {
                throw new ApiError(33, "订单已取消");
            }
            if (t.status != 0) {
                throw new ApiError(34, "该任务已被认领");
            }
        }
        for (Task t : list) {
            t.status = 1;
            t.claimant = u.id;
            t.claimTime = System.currentTimeMillis();
        }
        return m();
    }

    private Object deliver(User u, JsonObject b) {
        List<Task> list = tasksByIds(str(b, "pickingIds"));
        for (Task t : list) {
            if (!live(t)) {
                throw new ApiError(33, "订单已取消");
            }
            if (t.status != 1 || t.claimant != u.id) {
                throw new ApiError(35, "任务不是本人待交付的任务");
            }
        }
        for (Task t : list) {
            t.status = 2;
            t.deliverTime = System.currentTimeMillis();
        }
        return m();
    }

    /** Tasks not yet claimed, of live orders, in the user's courses. */
    private static Predicate<Task> claimableBy(User u) {
        return t -> t.status == 0 && live(t) && inCourses(u, t);
    }

    /** Tasks the user has claimed and not yet delivered, of live orders. */
    private static Predicate<Task> heldBy(User u) {
        return t -> t.status == 1 && live(t) && Integer.valueOf(u.id).equals(t.claimant);
    }

    private Object batchPending(JsonObject b) {
        List<Task> list = tasksByIds(str(b, "id"));
        return list.stream().filter(t -> t.status == 1 && live(t)).map(this::taskJson).collect(Collectors.toList());
    }

    private Object lackGoods(JsonArray body) {
        for (JsonElement e : body) {
            JsonObject o = e.getAsJsonObject();
            Task t = taskOrFail(o.get("id").getAsString());
            boolean lack = false;
            for (JsonElement se : o.getAsJsonArray("skuDetail")) {
                JsonObject sku = se.getAsJsonObject();
                for (Goods g : t.goods) {
                    if (String.valueOf(g.id).equals(sku.get("id").getAsString())) {
                        g.lackNumber = sku.get("lackNumber").getAsInt();
                    }
                }
            }
            for (Goods g : t.goods) {
                lack |= g.lackNumber > 0;
            }
            t.lackStatus = lack ? 5 : 0;
        }
        return m();
    }

    private Object collection(User u) {
        List<Task> list = allTasks().stream().filter(heldBy(u)).collect(Collectors.toList());
        Map<String, Map<String, Object>> sku = new LinkedHashMap<>();
        List<String> ids = new ArrayList<>();
        List<String> remarks = new ArrayList<>();
        Long due = null;
        for (Task t : list) {
            ids.add(String.valueOf(t.id));
            if (t.order.orderRemarks != null && !t.order.orderRemarks.isEmpty()) {
                remarks.add(t.order.orderRemarks);
            }
            if (due == null || t.order.expectedDeliveryTime < due) {
                due = t.order.expectedDeliveryTime;
            }
            for (Goods g : t.goods) {
                Map<String, Object> row = sku.get(g.barcode);
                if (row == null) {
                    sku.put(g.barcode, m("id", g.id, "name", g.name, "spec", g.spec, "productCount", String.valueOf(g.productCount),
                            "artNo", g.artNo, "barcode", g.barcode, "lackNumber", g.lackNumber, "key", g.barcode));
                } else {
                    row.put("productCount", String.valueOf(Integer.parseInt((String) row.get("productCount")) + g.productCount));
                    row.put("lackNumber", (Integer) row.get("lackNumber") + g.lackNumber);
                }
            }
        }
        return m("id", ids, "remarks", remarks, "zdjfTime", fmt(due), "skuDetail", new ArrayList<>(sku.values()));
    }

    private Object history(User u, JsonObject b) {
        long begin = parse(str(b, "beginTime"));
        long end = parse(str(b, "endTime"));
        List<Map<String, Object>> list = allTasks().stream()
                .filter(t -> Integer.valueOf(u.id).equals(t.claimant) && (t.status == 2 || !live(t)) && t.claimTime >= begin && t.claimTime <= end)
                .sorted(Comparator.comparing((Task t) -> t.claimTime).reversed()).map(this::taskJson).collect(Collectors.toList());
        return page(b, list);
    }

    // ---------------------------------------------------------------- monitor

    private List<Map<String, Object>> staff() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Course c : s.courses) {
            List<Object> people = s.users.stream().filter(u -> u.workStatus == 1 && courseIds(u).contains(c.courseId))
                    .map(u -> m("eName", u.eName, "eMobile", u.eMobile)).collect(Collectors.toList());
            list.add(m("courseName", c.courseName, "userDetail", people));
        }
        return list;
    }

    private List<Map<String, Object>> noDeliver() {
        long now = System.currentTimeMillis();
        return tasks(t -> t.status == 1 && live(t) && now - t.claimTime > channel(t.order.channelNo).deliver_time * MINUTE, "claimTime");
    }

    private List<Map<String, Object>> noClaim() {
        long now = System.currentTimeMillis();
        return tasks(t -> t.status == 0 && live(t) && now - t.order.orderTime > channel(t.order.channelNo).accept_time * MINUTE, "orderTime");
    }

    private List<Task> lacks() {
        return allTasks().stream().filter(t -> t.lackStatus != 0 && live(t))
                .sorted(Comparator.comparing((Task t) -> t.lackStatus != 5).thenComparing(t -> -t.order.orderTime)).collect(Collectors.toList());
    }

    private Object processLack(JsonObject b) {
        Task t = taskOrFail(str(b, "id"));
        t.lackStatus = Integer.parseInt(str(b, "type"));
        t.pickingRemarks = str(b, "pickingRemarks");
        return m();
    }

    private Object orderInfo(JsonObject b) {
        long begin = parse(str(b, "beginTime"));
        long end = parse(str(b, "endTime"));
        String channel = str(b, "channelNo");
        String status = str(b, "status");
        String serial = str(b, "serialNumber");
        List<Order> list = s.orders.stream().filter(o -> o.orderTime >= begin && o.orderTime <= end
                && (channel == null || channel.isEmpty() || channel.equals(o.channelNo))
                && (serial == null || o.orderSerialNumber.contains(serial))
                && inCategory(o, status)).collect(Collectors.toList());
        return page(b, byNewest(list).stream().map(this::orderJson).collect(Collectors.toList()));
    }

    private boolean inCategory(Order o, String status) {
        switch (status == null ? "" : status) {
            case "1": return o.status != 2 && o.tasks.stream().anyMatch(t -> t.status < 2);
            case "2": return o.tasks.stream().anyMatch(t -> claimLate(t) == 1);
            case "3": return o.tasks.stream().anyMatch(t -> deliverLate(t) == 1);
            case "4": return o.status == 2;
            case "5": return o.tasks.stream().anyMatch(t -> t.lackStatus != 0);
            default: return true;
        }
    }

    private int claimLate(Task t) {
        long claimed = t.claimTime != null ? t.claimTime : until(t);
        return claimed - t.order.orderTime > channel(t.order.channelNo).accept_time * MINUTE ? 1 : 0;
    }

    private int deliverLate(Task t) {
        if (t.claimTime == null) {
            return 0;
        }
        long delivered = t.deliverTime != null ? t.deliverTime : until(t);
        return delivered - t.claimTime > channel(t.order.channelNo).deliver_time * MINUTE ? 1 : 0;
    }

    private static long until(Task t) {
        return t.order.cancelTime != null ? t.order.cancelTime : System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- receipt

    private Object kpOrders(JsonObject b) {
        String day = str(b, "orderTime") == null ? fmt(System.currentTimeMillis()).substring(0, 10) : str(b, "orderTime");
        String serial = str(b, "serialNumber");
        String consignee = str(b, "consignee");
        String mobile = str(b, "consigneeMobile");
        List<Order> list = s.orders.stream().filter(o -> "10002".equals(o.channelNo) && fmt(o.orderTime).startsWith(day)
                && (serial == null || o.orderSerialNumber.contains(serial))
                && (consignee == null || o.consignee.contains(consignee))
                && (mobile == null || o.consigneeMobile.contains(mobile))).collect(Collectors.toList());
        return page(b, byNewest(list).stream().map(this::orderJson).collect(Collectors.toList()));
    }

    private Object printOrder(Order o) {
        List<Object> sku = new ArrayList<>();
        for (Task t : o.tasks) {
            for (Goods g : t.goods) {
                sku.add(m("name", g.name, "productCount", g.productCount, "spec", g.spec, "barcode", g.barcode, "artNo", g.artNo, "classified", g.classified));
            }
        }
        return m("orderNo", o.orderNo, "printOrderNo", o.printOrderNo, "orderSerialNumber", o.orderSerialNumber,
                "channelName", channel(o.channelNo).channelName, "orderTime", fmt(o.orderTime), "isAppointment", o.isAppointment,
                "arriveTime", fmt(o.expectedDeliveryTime), "arriveEndTime", fmt(o.arriveEndTime), "notifyType", o.notifyType,
                "consignee", o.consignee, "consigneeMobile", o.consigneeMobile, "consigneeAddress", o.consigneeAddress,
                "storeName", s.store.name, "storePhone", s.store.phone, "skuDetail", sku);
    }

    // ---------------------------------------------------------------- setting

    private Object addUser(JsonObject b) {
        if (userByMobile(str(b, "eMobile")) != null) {
            throw new ApiError(21, "该手机号已存在");
        }
        User u = new User();
        u.id = s.users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        u.eName = str(b, "eName");
        u.eMobile = str(b, "eMobile");
        u.roleId = b.get("roleId").getAsInt();
        u.courseId = str(b, "courseId");
        s.users.add(u);
        return m("id", u.id);
    }

    private Object updateUser(JsonObject b) {
        User u = userOrFail(str(b, "id"));
        u.roleId = b.get("roleId").getAsInt();
        u.courseId = str(b, "courseId");
        return m();
    }

    private Object removeUser(JsonObject b) {
        User u = userOrFail(str(b, "id"));
        s.users.remove(u);
        tokens.values().removeIf(id -> id == u.id);
        return m();
    }

    private Object userList(User me, JsonObject b) {
        List<Map<String, Object>> list = s.users.stream().filter(u -> u.id != me.id).map(this::userJson).collect(Collectors.toList());
        Map<String, Object> page = page(b, list);
        return m("userList", page.get("list"), "total", page.get("total"));
    }

    private Map<String, Object> userJson(User u) {
        return m("id", u.id, "eName", u.eName, "eMobile", u.eMobile, "roleId", String.valueOf(u.roleId), "courseId", u.courseId);
    }

    private Object roleAuthorities(JsonObject b) {
        Role r = role(Integer.parseInt(str(b, "roleId")));
        return m("roleId", r.roleId, "roleName", r.roleName, "authorityEnum", authorities(r));
    }

    private Object setWarning(JsonObject b) {
        for (JsonElement e : b.getAsJsonArray("threshold")) {
            JsonObject o = e.getAsJsonObject();
            Channel c = channel(str(o, "channelCode"));
            c.accept_time = o.get("accept_time").getAsInt();
            c.deliver_time = o.get("deliver_time").getAsInt();
        }
        return m();
    }

    // ---------------------------------------------------------------- JSON shapes

    private Map<String, Object> taskJson(Task t) {
        Order o = t.order;
        User claimant = user(t.claimant);
        List<Object> sku = new ArrayList<>();
        for (Goods g : t.goods) {
            sku.add(m("id", g.id, "name", g.name, "spec", g.spec, "productCount", String.valueOf(g.productCount), "artNo", g.artNo,
                    "barcode", g.barcode, "lackNumber", g.lackNumber, "key", t.id + "_" + g.id));
        }
        return m("id", t.id, "orderNo", o.orderNo, "channelNo", o.channelNo, "orderSerialNumber", o.orderSerialNumber,
                "orderRemarks", o.orderRemarks, "pickingRemarks", t.pickingRemarks, "orderIsAppointment", o.isAppointment,
                "status", t.status, "orderStatus", o.status, "cancelTime", fmt(o.cancelTime), "orderTime", fmt(o.orderTime),
                "expectedDeliveryTime", fmt(o.expectedDeliveryTime), "consignee", o.consignee, "consigneeMobile", o.consigneeMobile,
                "claimant", claimant == null ? null : claimant.eName, "claimTime", fmt(t.claimTime), "deliverTime", fmt(t.deliverTime),
                "courseId", t.courseId, "courseName", course(t.courseId), "isClaim", t.claimTime != null ? 1 : 0, "isDeliver", t.deliverTime != null ? 1 : 0,
                "lackStatus", t.lackStatus, "skuDetail", sku);
    }

    private Map<String, Object> orderJson(Order o) {
        List<Object> pickings = new ArrayList<>();
        List<Object> sku = new ArrayList<>();
        for (Task t : o.tasks) {
            Map<String, Object> task = taskJson(t);
            pickings.add(task);
            sku.addAll((List<?>) task.get("skuDetail"));
        }
        return m("orderNo", o.orderNo, "printOrderNo", o.printOrderNo, "orderSerialNumber", o.orderSerialNumber, "channelNo", o.channelNo,
                "isAppointment", o.isAppointment, "orderTime", fmt(o.orderTime), "status", o.status, "cancelTime", fmt(o.cancelTime),
                "consignee", o.consignee, "consigneeMobile", o.consigneeMobile, "consigneeAddress", o.consigneeAddress,
                "pickingDetail", pickings, "skuDetail", sku);
    }

    // ---------------------------------------------------------------- lookups and helpers

    private List<Task> allTasks() {
        List<Task> list = new ArrayList<>();
        for (Order o : s.orders) {
            list.addAll(o.tasks);
        }
        return list;
    }

    private List<Map<String, Object>> tasks(Predicate<Task> filter, String orderBy) {
        Comparator<Task> by = "claimTime".equals(orderBy) ? Comparator.comparing((Task t) -> t.claimTime)
                : "orderTime".equals(orderBy) ? Comparator.comparing((Task t) -> t.order.orderTime)
                : Comparator.comparing((Task t) -> t.order.expectedDeliveryTime);
        return allTasks().stream().filter(filter).sorted(by).map(this::taskJson).collect(Collectors.toList());
    }

    private List<Task> tasksByIds(String ids) {
        List<Task> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            list.add(taskOrFail(id.trim()));
        }
        return list;
    }

    Task task(String id) {
        for (Task t : allTasks()) {
            if (String.valueOf(t.id).equals(id)) {
                return t;
            }
        }
        return null;
    }

    private Task taskOrFail(String id) {
        Task t = task(id);
        if (t == null) {
            throw new ApiError(30, "任务不存在");
        }
        return t;
    }

    private static List<Order> byNewest(List<Order> list) {
        list.sort(Comparator.comparing((Order o) -> o.orderTime).reversed());
        return list;
    }

    private static boolean live(Task t) {
        return t.order.status != 2;
    }

    private static List<String> courseIds(User u) {
        return u.courseId == null ? new ArrayList<>() : Arrays.asList(u.courseId.split(","));
    }

    private static boolean inCourses(User u, Task t) {
        return u.isAdmin == 1 || courseIds(u).contains(t.courseId);
    }

    Order order(String no) {
        for (Order o : s.orders) {
            if (o.printOrderNo.equals(no) || o.orderNo.equals(no)) {
                return o;
            }
        }
        throw new ApiError(31, "订单不存在");
    }

    private User user(Integer id) {
        for (User u : s.users) {
            if (id != null && u.id == id) {
                return u;
            }
        }
        return null;
    }

    private User userOrFail(String id) {
        User u = user(Integer.valueOf(id.trim()));
        if (u == null) {
            throw new ApiError(20, "用户不存在");
        }
        return u;
    }

    User userByMobile(String mobile) {
        for (User u : s.users) {
            if (u.eMobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private Role role(int id) {
        for (Role r : s.roles) {
            if (r.roleId == id) {
                return r;
            }
        }
        throw new ApiError(32, "角色不存在");
    }

    private List<Authority> authorities(Role r) {
        return s.authorities.stream().filter(a -> r.authorities.contains(a.id)).collect(Collectors.toList());
    }

    private String course(String id) {
        for (Course c : s.courses) {
            if (c.courseId.equals(id)) {
                return c.courseName;
            }
        }
        return null;
    }

    private Channel channel(String code) {
        for (Channel c : s.channels) {
            if (c.channelCode.equals(code)) {
                return c;
            }
        }
        throw new ApiError(36, "渠道不存在");
    }

    private static Map<String, Object> page(JsonObject b, List<Map<String, Object>> all) {
        int no = b.has("pageNo") ? b.get("pageNo").getAsInt() : 1;
        int size = b.has("pageSize") ? b.get("pageSize").getAsInt() : 10;
        int from = Math.min(all.size(), (no - 1) * size);
        return m("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))), "total", all.size());
    }

    private static JsonObject obj(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private String fmt(Long ms) {
        return ms == null ? null : format.format(new Date(ms));
    }

    private long parse(String time) {
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            throw new ApiError(1, "时间格式错误: " + time);
        }
    }
}
