/*
 * Stand-in for the app's missing backend, part 3: the vehicle-center (status of a bound motorcycle,
 * its equipment list, remote controls through the T-Box, geofence, NFC card keys, family sharing,
 * vehicle and light settings, the phone key, OTA files, driving records, maintenance bookings, rescue
 * orders, the vehicles a 4G package can be bought for) and the BLE logs the app uploads, for tests and local runs. Installed by
 * BackendServer (field "vehicle"); same envelope and style. State lives in memory only.
 * A vehicle is one of the account's bound vehicles (BackendServer.bindVehicle); other ids fail with
 * NO_VEHICLE. A remote control only reaches a vehicle whose T-Box is online (setOnline).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class VehicleBackend {
    /** Vehicle offline: remote controls can't reach the T-Box. */
    public static final int OFFLINE = 21002;
    /** FamilyShare states (beans/car/FamilyShareStatus.kt): 1 inviting, 2 accepted, 5 canceled, 6 taken back. */
    public static final int SHARE_INVITING = 1, SHARE_ACCEPTED = 2, SHARE_CANCELED = 5;
    /** A maintenance booking while another one is open (ui/home/HomeMapActivity.resultOrderRecord). */
    public static final int BOOKED = 20134;

    private final BackendServer s;
    /** Per vehicle id. */
    private final Map<String, State> states = new LinkedHashMap<>();
    /** Dealers (beans/car/DealerInfo.kt) for the nearby search, and the places the app searched from ("lat,lng"). */
    /** Models that can be demoed without a vehicle, by model code: {fuel, picPath, equips (ControlType.kt items)}. */
    private final Map<String, JsonObject> demoModels = new LinkedHashMap<>();
    /** Every remote control the T-Box was sent, "vid:command[:value]", in order. */
    private final List<String> controls = Collections.synchronizedList(new ArrayList<>());
    /** BLE data the app uploaded ("path vid data"), and BLE connection logs (operateLog). */
    private final List<String> uploads = Collections.synchronizedList(new ArrayList<>());
    private final List<String> bleLogs = Collections.synchronizedList(new ArrayList<>());
    /** The ride tracks the app read ("imei from..to points"), in order. */
    private final List<String> trackReads = Collections.synchronizedList(new ArrayList<>());
    /** Maintenance bookings: id, carId, appointmentDate, dealerCode, type, program, problem, picUrl. */
    private final List<JsonObject> appointments = new ArrayList<>();
    /** Dealers' marketing materials (beans/dealer/MaterialDetailBean.kt), and the downloads counted by material id. */
    private final List<JsonObject> materials = new ArrayList<>();
    private final Map<String, Integer> materialDownloads = new LinkedHashMap<>();
    private int seq = 1;

    /** What the server knows of one vehicle. */
    private static final class State {
        boolean online, locked = true, accOn, defend, nfcOn;
        int electricPercent = 80, oilPercent = 60, sensit = 2, muteOn;
        double totalMiles = 1234.5, lat = 31.2304, lng = 121.4737;
        String muteStart = "22:00", muteEnd = "06:00";
        /** beans/car/ControlType.kt items. */
        final List<JsonObject> equips = new ArrayList<>();
        JsonObject fence; // ElectronicFenceBean, null until set
        JsonObject lastDetection; // beans/LastDetectionResultBean.kt of the last state check, null until one ran
        final List<JsonObject> tracks = new ArrayList<>(); // beans/Track.kt rides, as recorded
        JsonObject screen; // ScreenWifiBean of the head unit paired for projection, null if none
        final List<JsonObject> nfcKeys = new ArrayList<>(), cards = new ArrayList<>(), shares = new ArrayList<>();
        final List<JsonObject> otaFiles = new ArrayList<>(), records = new ArrayList<>();
        final List<String> pendingDeleteMacs = new ArrayList<>();
        /** Vehicle and light settings (beans/car/MotorSetItem.kt), and the values the app saved after the bike confirmed them (BLE key -> value). */
        final List<JsonObject> settings = new ArrayList<>();
        final Map<String, String> conditions = new LinkedHashMap<>();
        String mobileKey = ""; // "mac:level" of the phone key
        final List<JsonObject> rescues = new ArrayList<>();
        boolean servicePaid; // the paid rescue service (no billing here: only a test's own call pays it)
        /** Maintenance of the older car screens: the rule (rid, month, mileage, since), the records kept (newest last), the next programs; GPS points of the rides. */
        JsonObject remindRule;
        final List<JsonObject> maintenance = new ArrayList<>(), programs = new ArrayList<>(), trackPoints = new ArrayList<>(), bookings = new ArrayList<>();
        JsonObject tyres; // beans/car/TirePressure.kt as the T-Box last reported it, null if none
        JsonObject health; // beans/car/VehicleInspectionResult.kt of the last self-check, null until one ran
        final JsonObject iShow = new JsonObject(); // beans/car/IShowResultBean.kt: dashboard theme effects by group
        /** Sounds (beans/car/SystemSounds.kt, CustomSounds.kt) the bike offers and the rider uploaded; chosen id and on/off by sound type; volume (null: not adjustable). */
        final List<JsonObject> sounds = new ArrayList<>(), customSounds = new ArrayList<>();
        final Map<Integer, String> soundChosen = new LinkedHashMap<>();
        final Map<Integer, Boolean> soundOn = new LinkedHashMap<>();
        Integer soundVolume;
    }
    /** Maintenance groups a booking can choose from (beans/car/MaintenanceType.kt: appointName, appointmentEnum, programs). */
    private final List<JsonObject> maintenancePrograms = new ArrayList<>();

    VehicleBackend(BackendServer s) {
        this.s = s;
        String v = "vehicle-center/";
        s.route(v + "vehicleCondition/findCarStatus", r -> status(r, state(r, "id")));
        s.route(v + "vehicleCondition/getVehicleConditionEquipByVehicleId", r -> equips(r));
        s.route(v + "vehicleCondition/findLatestGps", r -> latestGps(r, state(r, "id")));
        s.route(v + "vehicle/freshGps", r -> { state(r, "vid"); return true; });
        s.route(v + "vehiclePrompt/getVehiclePrompt", r -> { state(r, "vid"); return new JsonArray(); });
        s.route(v + "ctw/auth/getTerminalAuthNotifiedFlag", r -> { state(r, "vid"); JsonObject o = new JsonObject();
            o.addProperty("id", r.str("vid")); o.addProperty("notifiedFlag", 0); o.addProperty("url", ""); return o; });
        s.route(v + "vehicle/rescue/getRescueEntranceInfo", r -> { State st = state(r, "vid"); JsonObject o = new JsonObject();
            o.addProperty("hasValidRecharge", st.servicePaid); o.addProperty("hasOngoingRescue", !st.rescues.isEmpty()); o.addProperty("serviceExpired", !st.servicePaid); return o; });
        // a rescue order for the vehicle of this VIN: service item, caller, where the bike is
        s.route(v + "vehicle/rescue/createOrder", r -> { State st = null;
            for (JsonObject veh : r.account().vehicles) if (!r.str("vin").isEmpty() && r.str("vin").equals(str(veh, "vin"))) st = st(str(veh, "id"));
            if (st == null) throw new BackendServer.Fail(BackendServer.NO_VEHICLE, "no vehicle with vin " + r.str("vin"));
            if (r.str("customerTel").length() < 11 || r.str("fromLat").isEmpty()) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "phone and place are required");
            JsonObject o = new JsonObject();
            for (String k : new String[]{"serviceItem", "customerTel", "fromDetail", "fromLat", "fromLng"}) o.addProperty(k, r.str(k));
            synchronized (this) { st.rescues.add(o); }
            return true; });
        // health: tyres, and the bike's self-check (read over BLE, handed on raw: count, then per item name, fault count, 5 bytes a fault)
        s.route(v + "vehicleHealth/getVehicleHealth", r -> { State st = state(r, "vid"); if (st.tyres != null) return st.tyres;
            JsonObject o = new JsonObject(); o.addProperty("fuel", 0); return o; });
        s.route(v + "vehicleHealth/getVehicleHealthInfo", r -> { State st = state(r, "vid"); if (st.health != null) return st.health;
            JsonObject o = new JsonObject(); o.addProperty("time", 0); return o; });
        s.route(v + "vehicleHealth/checkHealthByBlueTooth", r -> { State st = state(r, "vid"); String d = r.str("data");
            JsonArray list = new JsonArray();
            for (int i = 0, n = Integer.parseInt(d.substring(12, 14), 16), at = 14; i < n; i++) {
                int faults = Integer.parseInt(d.substring(at + 2, at + 4), 16);
                JsonObject item = new JsonObject(); item.addProperty("type", d.substring(at, at + 2)); item.addProperty("isError", faults > 0);
                list.add(item); at += 4 + faults * 10;
            }
            JsonObject o = new JsonObject(); o.addProperty("time", System.currentTimeMillis()); o.add("list", list);
            synchronized (this) { st.health = o; } return true; });
        // the vehicle's link state as the map shows it (MainAppBackend answers the nearest dealers)
        s.route(v + "vehicle/getConnectInfo", r -> state(r, "carId").online ? "车辆在线" : "车辆离线");
        // a model's demo (picture and fuel; its grid comes from getVehicleConditionEquipByVehicleId by code)
        s.route(v + "internal/vehicle/getPicByModelCodeNew/v3", r -> { synchronized (this) { JsonObject m = demoModels.get(r.str("modelCode"));
            if (m == null) throw new BackendServer.Fail(MarketBackend.NO_DATA, "no demo of " + r.str("modelCode"));
            JsonObject o = new JsonObject(); o.add("fuel", m.get("fuel")); o.add("picPath", m.get("picPath")); return o; } });
        s.route(v + "vehicleManage/getBleWifiInfo", r -> { State st = state(r, "vid");
            if (st.screen == null) throw new BackendServer.Fail(MarketBackend.NO_DATA, "no screen"); return st.screen; });
        s.route(v + "bluetooth/getPendingDeleteMacs", r -> new ArrayList<>(state(r, "vid").pendingDeleteMacs));
        s.route(v + "bluetooth/confirmMacDeleted", r -> { state(r, "vid").pendingDeleteMacs.clear(); return true; });
        // remote controls (T-Box)
        s.route(v + "vehicleControl/powerOn", r -> power(r, true));
        s.route(v + "vehicleControl/powerOff", r -> power(r, false));
        s.route(v + "vehicleCondition/unlockSeat", r -> control(r, state(r, "vid"), r.str("vid"), "unlockSeat"));
        // the dealers' material library: an entry's materials, and the downloads (copies) of one
        s.route(v + "dealer/material/channel/entry/material/page", r -> { r.account(); List<JsonObject> in = new ArrayList<>();
            synchronized (this) { for (JsonObject m : materials) if (r.str("entryId").equals(str(m, "entryId"))) in.add(m); }
            return page(in, r); });
        s.route(v + "dealer/material/channel/entry/material/downloadCount", r -> { r.account();
            synchronized (this) { materialDownloads.merge(r.str("materialId"), parse(r.str("count")), Integer::sum); } return true; });
        // the home-screen widget (beans/car/WidgetMotorInfo.kt): the account's default vehicle, its state and the codes of its controls
        s.route(v + "vehicleCondition/findVehicleComponents", r -> { JsonObject veh = null;
            for (JsonObject c : r.account().vehicles) if (veh == null || c.has("isDefault") && c.get("isDefault").getAsBoolean()) veh = c;
            if (veh == null) throw new BackendServer.Fail(MarketBackend.NO_DATA, "no vehicle");
            synchronized (this) { State st = st(str(veh, "id")); JsonObject o = new JsonObject();
                o.addProperty("vid", str(veh, "id")); o.addProperty("imei", str(veh, "imei")); o.addProperty("brand", str(veh, "brandCode"));
                o.addProperty("reportTime", ""); o.addProperty("enduranceMileage", 180); o.addProperty("engineStatus", st.accOn ? "1" : "0");
                o.addProperty("modelPhotoNew", ""); o.addProperty("percent", st.electricPercent);
                JsonArray codes = new JsonArray(); for (JsonObject e : st.equips) codes.add(str(e, "motorTypeEquipCode"));
                o.add("motorTypeEquipCodeList", codes); return o; } });
        s.route(v + "vehicleCondition/findCarByCarId", r -> control(r, state(r, "carId"), r.str("carId"), "findCar"));
        s.route(v + "vehicleControl/vibrationAutoControl", this::vibrationAuto);
        s.route(v + "vehicleControl/getVibrationInfoByVid", r -> defendInfo(state(r, "vid")));
        s.route(v + "vehicleCondition/updateVibrationInfo", this::updateVibration);
        // data the app reads from the bike over BLE and hands on
        for (String p : new String[]{"vehicleCondition/uploadVehicleCondition", "vehicleCondition/batchUpdateState",
                "vehicleHealth/setVehicleHealth", "vehicleCondition/uploadFirmwareVersion"}) {
            s.route(v + p, r -> { State st = state(r, "vid"); uploads.add(p + " " + r.str("vid") + " " + r.str("data") + r.str("paramStr"));
                if (p.endsWith("uploadVehicleCondition")) condition(st, r.str("data")); return true; });
        }
        // riding tracks the bike recorded offline, handed on after a BLE connection
        for (String p : new String[]{"bbs-center/historyTrack/report/bluetooth", "bbs-center/historyTrack/batch/report/bluetooth"}) {
            if (!s.hasRoute(p)) s.route(p, r -> { state(r, "vid"); uploads.add(p + " " + r.str("vid") + " " + r.str("data") + r.str("batchData")); return true; });
        }
        s.route("admin-center/blueTooth/connect/log/postLog", r -> { r.account(); bleLogs.add(r.str("operateLog")); return true; });
        // geofence
        s.route(v + "enclosureSet/getByImei", r -> { State st = byImei(r); if (st.fence == null) throw new BackendServer.Fail(MarketBackend.NO_DATA, "no fence"); return st.fence; });
        s.route(v + "vehicleControl/setFence", this::setFence);
        // NFC card keys
        s.route(v + "vehicleControl/getNfcKeyInfoList", r -> new ArrayList<>(state(r, "vid").nfcKeys));
        s.route(v + "vehicleControl/getNfcSwitchState", r -> state(r, "vid").nfcOn ? 1 : 0);
        s.route(v + "vehicleControl/setNfcSwitch", r -> { state(r, "vid").nfcOn = "1".equals(r.str("state")); return true; });
        s.route(v + "vehicleControl/setNfcKeyNickName", r -> { nfcKey(state(r, "vid"), r.str("keyNumber")).addProperty("nickName", r.str("nickName")); return true; });
        s.route(v + "vehicleControl/deleteNfcKey", r -> { State st = state(r, "vid"); return st.nfcKeys.remove(nfcKey(st, r.str("keyNumber"))); });
        // the card list reads all cards, the history a page of them
        s.route(v + "vehicleControl/getNfcOperationPage", r -> r.str("pageNum").isEmpty()
                ? new ArrayList<>(state(r, "vid").cards) : page(new ArrayList<>(state(r, "vid").cards), r));
        s.route(v + "nfc/insertOrUpdate", this::insertCard);
        s.route(v + "nfc/delete", r -> { r.account(); for (State st : states.values()) if (st.cards.removeIf(c -> r.str("id").equals(str(c, "id")))) return true;
            throw new BackendServer.Fail(BackendServer.NOT_FOUND, "no such card"); });
        // family sharing
        s.route(v + "shareVehicle/getShareInviteList", r -> new ArrayList<>(state(r, "vehicleId").shares));
        s.route(v + "shareVehicle/addShareInvite", this::addShare);
        s.route(v + "shareVehicle/changeShareInviteState", r -> { share(r).addProperty("state", parse(r.str("state"))); return true; });
        s.route(v + "shareVehicle/changeShareInviteStateBluetooth", r -> { share(r).addProperty("state", parse(r.str("state"))); return true; });
        s.route(v + "shareVehicle/getShareInviteState", r -> share(r).get("state").getAsInt());
        // vehicle settings, phone key
        s.route(v + "vehicleCondition/findCarElectricSet", r -> { State st = state(r, "id"); JsonObject o = new JsonObject();
            o.addProperty("residentModeSwitch", "0"); o.addProperty("isShowResidentModel", false);
            JsonArray items = new JsonArray(); for (JsonObject i : st.settings) items.add(i.deepCopy());
            o.add("vehicleConditionTemplateEquipDTOList", items); return o; });
        s.route(v + "vehicleCondition/findCarLightSet", r -> { JsonArray items = new JsonArray();
            for (JsonObject i : state(r, "id").settings) items.add(i.deepCopy()); return items; });
        s.route(v + "vehicleControl/setVehicleCondition", r -> { State st = state(r, "vid");
            for (JsonElement e : r.params.getAsJsonArray("list")) st.conditions.put(str(e.getAsJsonObject(), "type"), str(e.getAsJsonObject(), "resultObject"));
            return true; });
        s.route(v + "iShow/getConfig", r -> state(r, "vid").iShow.deepCopy());
        s.route(v + "vehicle/modifyMobileKey", r -> { state(r, "vid").mobileKey = r.str("mac") + ":" + r.str("position"); return true; });
        // vehicles with a T-Box, for the 4G service (beans/car/MotorInternet.kt)
        s.route(v + "vehicleCondition/gps/getValidVehicleList", r -> { JsonArray out = new JsonArray();
            for (JsonObject veh : r.account().vehicles) if (veh.has("hasTBox") && veh.get("hasTBox").getAsBoolean()) {
                JsonObject m = new JsonObject();
                for (String k : new String[]{"brand", "modelName", "nickName", "picPathNew", "vin"}) m.addProperty(k, str(veh, k));
                m.addProperty("vid", str(veh, "id")); m.addProperty("licensePlate", str(veh, "license")); m.add("endTime", null);
                out.add(m);
            }
            return out; });
        // maintenance bookings (a new one, or a change of one by id)
        s.route(v + "appointment/makeAppointment", r -> appointment(r, null));
        s.route(v + "appointment/modifyAppointment", r -> { for (JsonObject a : appointments) if (r.str("id").equals(str(a, "id"))) return appointment(r, a);
            throw new BackendServer.Fail(BackendServer.NOT_FOUND, "no such appointment"); });
        s.route(v + "maintenance/getChooseMaintenanceProgram", r -> { r.account(); synchronized (this) { return new ArrayList<>(maintenancePrograms); } });
        // sound effects: the chosen sound of each type, one type's sounds, the rider's own sounds, a choice confirmed by the bike
        s.route(v + "soundEffect/getSoundEffectListV2", r -> { State st = state(r, "vid"); JsonObject o = new JsonObject();
            synchronized (this) { JsonArray chosen = new JsonArray(), custom = new JsonArray(); List<Integer> types = new ArrayList<>();
                for (JsonObject snd : st.sounds) { int type = snd.get("soundType").getAsInt();
                    if (!types.contains(type)) { types.add(type); chosen.add(sound(st, type, chosen(st, type))); } }
                for (JsonObject c : st.customSounds) custom.add(c.deepCopy());
                o.add("systemSoundsList", chosen); o.add("customSoundsList", custom);
                o.addProperty("soundVolume", st.soundVolume); o.addProperty("isCustomSoundEffects", !st.customSounds.isEmpty()); }
            return o; });
        s.route(v + "soundEffect/getSoundEffectDetail", r -> { State st = state(r, "vid"); int type = parse(r.str("soundType")); JsonObject o = new JsonObject();
            synchronized (this) { JsonArray system = new JsonArray(), custom = new JsonArray(); String id = st.soundChosen.get(type);
                for (JsonObject snd : st.sounds) if (snd.get("soundType").getAsInt() == type) system.add(sound(st, type, snd));
                for (JsonObject c : st.customSounds) { JsonObject x = c.deepCopy(); x.addProperty("isChoose", str(c, "id").equals(id)); custom.add(x); }
                o.add("systemSoundsList", system); o.add("customSoundsList", custom); o.addProperty("isOn", st.soundOn.getOrDefault(type, false)); }
            return o; });
        s.route(v + "soundEffect/uploadCustomizeSoundEffect", r -> { State st = state(r, "vid"); JsonObject c = new JsonObject();
            c.addProperty("id", "c" + seq++); c.addProperty("soundName", r.str("soundName")); c.addProperty("soundUrl", r.str("soundUrl"));
            synchronized (this) { st.customSounds.add(c); } return true; });
        s.route(v + "soundEffect/deleteCustomizeSoundEffect", r -> { State st = state(r, "carId");
            synchronized (this) { return st.customSounds.removeIf(c -> r.str("id").equals(str(c, "id"))); } });
        s.route(v + "soundEffect/blueToothModifySoundEffect", r -> { State st = state(r, "vid"); int type = parse(r.str("soundType"));
            synchronized (this) { if (type == 6) st.soundVolume = parse(r.str("soundVolume"));
                else { st.soundChosen.put(type, r.str("id")); st.soundOn.put(type, Boolean.parseBoolean(r.str("soundOn"))); } }
            return true; });
        // today's last ride of the vehicle (beans/car/ExcellentTrack.kt): its id, distance (code 3, km) and time (code 5, min)
        s.route("bbs-center/historyTrack/getTodayLastByVid", r -> { State st = state(r, "vid");
            String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
            JsonObject last = null, o = new JsonObject();
            synchronized (this) { for (JsonObject t : st.tracks) if (str(t, "accOnTime").startsWith(today)) last = t; }
            if (last == null) throw new BackendServer.Fail(MarketBackend.NO_DATA, "no ride today");
            JsonArray data = new JsonArray();
            data.add(excellent("3", String.format(java.util.Locale.US, "%.1f", last.get("distance").getAsInt() / 1000.0)));
            data.add(excellent("5", String.valueOf(last.get("trackTime").getAsLong() / 60_000)));
            o.add("hid", last.get("id")); o.add("excellentDataList", data); return o; });
        // OTA, driving records
        s.route(v + "vehicleCondition/getOTAFiles", r -> ota(state(r, "vehicleId")));
        // the ride history of the older screens (view_model/my/TrackVM.kt), by imei, newest first, in an ACC-on time range
        s.route("historyTrack/findPageData", r -> { State st = byImei(r);
            String from = r.str("accOnTimeBegin"), to = r.str("accOffTimeEnd");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject t : st.tracks) if (from.isEmpty() || to.isEmpty()
                    || (str(t, "accOnTime").compareTo(from) >= 0 && str(t, "accOffTime").compareTo(to) <= 0)) found.add(0, t);
            int size = Math.max(1, parse(r.str("pageSize"))), page = Math.max(1, parse(r.str("pageNum")));
            JsonObject o = new JsonObject();
            JsonArray lists = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) lists.add(found.get(i));
            o.add("lists", lists);
            o.addProperty("total", found.size());
            o.addProperty("pages", (found.size() + size - 1) / size);
            return o; });
        // the vehicle state check of the older car screens (view_model/car/CarStateCheckVM.kt), by imei
        s.route("vehicleData/getLastDetectionResult", r -> { State st = byImei(r);
            if (st.lastDetection == null) throw new BackendServer.Fail(MarketBackend.NO_DATA, "no state check yet"); return st.lastDetection; });
        // the vehicle's extra info (beans/CarSettingBean.kt) of the older screens (view_model/CarStatusVM.kt), by vin: the last check's grade and time, the vibration sensitivity
        s.route("vehicleData/getVehicleExtraInfo", r -> { State st = byVin(r); JsonObject o = new JsonObject();
            if (st.lastDetection == null) throw new BackendServer.Fail(MarketBackend.NO_DATA, "no state check yet");
            o.add("grade", st.lastDetection.get("grade")); o.add("gradeTime", st.lastDetection.get("gradeTime"));
            o.addProperty("vibrationSensit", st.sensit); o.addProperty("vin", r.str("vin")); return o; });
        // the ride's GPS points (beans/TrackDataBean.kt) between two report times ("yyyy-MM-dd HH:mm:ss"), by imei
        s.route("historyTrack/findHistoryTrack", r -> { State st = byImei(r); List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : st.trackPoints) if (str(p, "reportTimeString").compareTo(r.str("reportTimeBegin")) >= 0
                    && str(p, "reportTimeString").compareTo(r.str("reportTimeEnd")) <= 0) out.add(p);
            trackReads.add(r.str("imei") + " " + r.str("reportTimeBegin") + ".." + r.str("reportTimeEnd") + " " + out.size());
            return out; });
        // where the bike is (beans/CarStatusBean.kt locationInfo), by imei
        s.route("vehicleData/findMyCarData", r -> { State st = byImei(r); JsonObject o = new JsonObject(), loc = new JsonObject();
            loc.addProperty("latitude", st.lat); loc.addProperty("longitude", st.lng); loc.addProperty("reportTime", System.currentTimeMillis());
            o.add("locationInfo", loc); return o; });
        // maintenance of the older car screens (view_model/car/CarStateCheckVM.kt, MaintenanceVM.kt), by vin:
        // the next one is due a rule's months and km after the last record (or the rule's start)
        s.route("maintenanceremind/findRemindRule", r -> { State st = byVin(r);
            if (st.remindRule == null) throw new BackendServer.Fail(MarketBackend.NO_DATA, "no maintenance rule");
            JsonObject rule = st.remindRule, last = st.maintenance.isEmpty() ? null : st.maintenance.get(st.maintenance.size() - 1);
            JsonObject o = new JsonObject(), m = new JsonObject();
            m.addProperty("month", rule.get("month").getAsInt()); m.addProperty("mileage", rule.get("mileage").getAsLong());
            o.add("maintenanceRule", m);
            o.addProperty("rid", rule.get("rid").getAsInt());
            o.addProperty("sysDateTime", System.currentTimeMillis());
            o.addProperty("nextTime", (last == null ? rule.get("since").getAsLong() : last.get("maintenanceDate").getAsLong())
                    + rule.get("month").getAsInt() * 30L * 24 * 3600 * 1000);
            o.addProperty("nextMileage", (last == null ? 0 : last.get("maintenanceMileage").getAsLong()) + rule.get("mileage").getAsLong());
            o.addProperty("vin", r.str("vin"));
            return o; });
        s.route("maintenanceRecord/getLastMaintenanceRecord", r -> { State st = byVin(r); JsonObject o = new JsonObject();
            o.add("lastMaintenanceRecord", st.maintenance.isEmpty() ? null : st.maintenance.get(st.maintenance.size() - 1));
            JsonArray next = new JsonArray(); st.programs.forEach(next::add); o.add("nextMaintenancePrograms", next); return o; });
        s.route("maintenanceRecord/submitMaintenanceRecord", r -> { State st = byVin(r);
            if (r.str("dealerCode").isEmpty() || r.str("maintenanceMileage").isEmpty()) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "dealer and mileage are required");
            JsonObject rec = new JsonObject();
            for (String k : new String[]{"vin", "dealerCode", "licencePlate", "ownerName", "phoneNumber", "remarks", "totalPrice"}) rec.addProperty(k, r.str(k));
            rec.addProperty("id", seq++);
            rec.addProperty("maintenanceDateString", r.str("maintenanceDate"));
            try { rec.addProperty("maintenanceDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(r.str("maintenanceDate")).getTime()); }
            catch (java.text.ParseException e) { throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "bad maintenanceDate"); }
            rec.addProperty("maintenanceMileage", parse(r.str("maintenanceMileage")));
            rec.add("dealerInfo", s.main.dealer(r.str("dealerCode")));
            synchronized (this) { st.maintenance.add(rec); }
            return true; });
        // a maintenance booking at a dealer (view_model/car/MaintenanceVM.kt): one open booking a vehicle
        s.route("maintenanceAppointment/submitMaintenanceAppointment", r -> { State st = byVin(r);
            if (r.str("dealerCode").isEmpty() || r.str("maintenanceDate").isEmpty()) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "dealer and date are required");
            synchronized (this) {
                if (!st.bookings.isEmpty()) throw new BackendServer.Fail(BOOKED, "已有保养预约记录");
                JsonObject b = new JsonObject();
                for (String k : new String[]{"vin", "dealerCode", "maintenanceDate", "rid", "maintenanceMileage", "ownerName", "phoneNumber", "licencePlate"}) b.addProperty(k, r.str(k));
                b.addProperty("orderStatus", 1);
                st.bookings.add(b);
            }
            return true; });
        // the rider's vehicles on the older my-car screen (beans/MyCarBean.kt: isDefault 0 marks the default one), by vin
        s.route("vehicleData/getVehicleList", r -> { List<JsonObject> out = new ArrayList<>();
            for (JsonObject veh : r.account().vehicles) { JsonObject c = new JsonObject();
                for (String k : new String[]{"vin", "imei", "bleName", "presetKey"}) c.addProperty(k, str(veh, k));
                c.addProperty("name", str(veh, "nickName")); c.addProperty("licensePlate", str(veh, "license"));
                c.addProperty("isDefault", "true".equals(str(veh, "isDefault")) ? 0 : 1); out.add(c); }
            return out; });
        s.route("vehicleData/switchDefaultVehicle", r -> { JsonObject to = byVinVehicle(r, r.str("vin"));
            for (JsonObject veh : r.account().vehicles) veh.addProperty("isDefault", veh == to); return true; });
        s.route("vehicleData/setLicensePlate", r -> { JsonObject veh = byVinVehicle(r, r.str("vin"));
            if (r.str("licensePlate").isEmpty()) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "licensePlate is required");
            veh.addProperty("license", r.str("licensePlate")); return true; });
        s.route(v + "vehicleCondition/updateOTAState", r -> { r.account(); for (State st : states.values()) for (JsonObject f : st.otaFiles)
            if (r.str("id").equals(str(f, "id"))) { f.addProperty("state", parse(r.str("state"))); return true; }
            throw new BackendServer.Fail(BackendServer.NOT_FOUND, "no such OTA task"); });
        s.route(v + "vehicleDrivingRecord/page", r -> { List<JsonObject> of = new ArrayList<>();
            for (JsonObject rec : state(r, "vid").records) if (r.str("type").equals(str(rec, "type"))) of.add(rec); return page(of, r); });
        s.route(v + "vehicleDrivingRecord/delete", r -> { List<String> ids = new ArrayList<>();
            if (r.params.has("recordIdList")) for (JsonElement e : r.params.getAsJsonArray("recordIdList")) ids.add(e.getAsString());
            return state(r, "vid").records.removeIf(rec -> ids.contains(str(rec, "id"))); });
    }

    // ---- test hooks ----------------------------------------------------------------------------

    /** Vehicle vid is due for maintenance every month months or mileage km, counted from since (ms) until a record is kept; programs "name:price". */
    public synchronized void setMaintenanceRule(String vid, int rid, int month, long mileage, long since, String... programs) {
        JsonObject rule = new JsonObject();
        rule.addProperty("rid", rid); rule.addProperty("month", month); rule.addProperty("mileage", mileage); rule.addProperty("since", since);
        st(vid).remindRule = rule;
        st(vid).programs.clear();
        for (String p : programs) { JsonObject o = new JsonObject(); o.addProperty("id", seq++);
            o.addProperty("name", p.substring(0, p.indexOf(':'))); o.addProperty("price", Float.parseFloat(p.substring(p.indexOf(':') + 1))); st(vid).programs.add(o); }
    }

    public List<String> trackReads() { synchronized (trackReads) { return new ArrayList<>(trackReads); } }

    /** The maintenance bookings at dealers of vehicle vid. */
    public synchronized List<JsonObject> bookings(String vid) { return new ArrayList<>(st(vid).bookings); }

    /** The maintenance records kept for vehicle vid, oldest first. */
    public synchronized List<JsonObject> maintenanceRecords(String vid) { return new ArrayList<>(st(vid).maintenance); }

    /** A GPS point of vehicle vid reported at time ("yyyy-MM-dd HH:mm:ss"). */
    public synchronized void addTrackPoint(String vid, String time, double lat, double lng, int speed) {
        JsonObject p = new JsonObject();
        p.addProperty("id", String.valueOf(seq++)); p.addProperty("imei", "IMEI" + vid); p.addProperty("vin", "VIN" + vid);
        p.addProperty("reportTimeString", time); p.addProperty("latitude", lat); p.addProperty("longitude", lng);
        p.addProperty("speed", String.valueOf(speed)); p.addProperty("valid", 1);
        st(vid).trackPoints.add(p);
    }

    /** T-Box online or not (remote controls fail with OFFLINE while it is off). */
    public synchronized void setOnline(String vid, boolean online) { st(vid).online = online; }

    /** The vehicle's rescue service paid (unpaid, it is expired). */
    public synchronized void payService(String vid) { st(vid).servicePaid = true; }

    public synchronized boolean isLocked(String vid) { return st(vid).locked; }

    public synchronized boolean isDefendOn(String vid) { return st(vid).defend; }

    public synchronized boolean isNfcOn(String vid) { return st(vid).nfcOn; }

    /** Dashboard theme effects of a vehicle: group 0744 start-up, 0745 key press, 0746 voice; effect i has value i + 1. */
    public synchronized void addIShowEffects(String vid, String group, int count) {
        String field = group.equals("0744") ? "lightConfigStartUpDTO" : group.equals("0745") ? "lightConfigKeyPressDTO" : "lightConfigVoiceDTO";
        JsonArray list = new JsonArray();
        for (int i = 0; i < count; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("id", group + "-" + i); o.addProperty("key", group); o.addProperty("value", String.valueOf(i + 1));
            o.addProperty("type", group); o.addProperty("url", ""); o.addProperty("msg", ""); o.addProperty("useFlag", 0);
            list.add(o);
        }
        st(vid).iShow.add(field, list);
    }

    /** A model that can be demoed: fuel (1 oil, 2 electric) and its control grid, each item "name:code:type". */
    public synchronized void addDemoModel(String modelCode, int fuel, String... equips) {
        JsonObject m = new JsonObject();
        JsonArray list = new JsonArray();
        m.addProperty("fuel", fuel);
        m.addProperty("picPath", "");
        for (String e : equips) {
            String[] p = e.split(":");
            JsonObject o = new JsonObject();
            o.addProperty("name", p[0]); o.addProperty("url", ""); o.addProperty("jumpLink", "");
            o.addProperty("motorTypeEquipCode", p[1]); o.addProperty("type", Integer.parseInt(p[2])); o.addProperty("status", 0);
            o.addProperty("isRestrictions", 0); o.addProperty("isAvailability", 0);
            list.add(o);
        }
        m.add("equips", list);
        demoModels.put(modelCode, m);
    }

    /** Adds a material to an entry of the library (entryType 1 image, 2 video, 3 file, 4 link; type 7 a net-disk link); returns its id. */
    public synchronized String addMaterial(String entryId, int entryType, String name, int type, String url, String password) {
        JsonObject m = new JsonObject(), content = new JsonObject(), file = new JsonObject();
        String id = "M" + seq++;
        file.addProperty("url", url);
        file.addProperty("password", password);
        JsonArray files = new JsonArray();
        files.add(file);
        content.add("cover", new JsonArray());
        content.add("file", files);
        content.addProperty("name", name);
        content.addProperty("type", type);
        m.add("content", content);
        m.addProperty("entryId", entryId);
        m.addProperty("entryType", entryType);
        m.addProperty("id", id);
        m.addProperty("materialName", name);
        m.addProperty("time", System.currentTimeMillis());
        materials.add(m);
        return id;
    }

    /** How many downloads (copies) of a material the app counted. */
    public synchronized int materialDownloads(String id) { return materialDownloads.getOrDefault(id, 0); }

    private static JsonObject excellent(String code, String value) {
        JsonObject o = new JsonObject(); o.addProperty("code", code); o.addProperty("value", value); return o;
    }

    /** The chosen sound of a type, else the first the bike offers. */
    private static JsonObject chosen(State st, int type) {
        JsonObject first = null;
        for (JsonObject snd : st.sounds) if (snd.get("soundType").getAsInt() == type) {
            if (str(snd, "id").equals(st.soundChosen.get(type))) return snd;
            if (first == null) first = snd;
        }
        return first;
    }

    private static JsonObject sound(State st, int type, JsonObject snd) {
        JsonObject o = snd.deepCopy();
        o.addProperty("isChoose", str(snd, "id").equals(st.soundChosen.get(type)));
        o.addProperty("isOn", st.soundOn.getOrDefault(type, false));
        return o;
    }

    /** The bike offers a sound of this type (beans/car/SoundManageEnum.kt: 1 turn, 2 lock, 3 unlock, 4 alarm ...); soundSource 1 = the bike's own. */
    public synchronized void addSound(String vid, int soundType, String id, String name, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id); o.addProperty("soundName", name); o.addProperty("soundSource", 1);
        o.addProperty("soundType", soundType); o.addProperty("soundUrl", url);
        st(vid).sounds.add(o);
    }

    /** The sound chosen for a type ("" if none), and whether that type is on. */
    public synchronized String soundChosen(String vid, int soundType) {
        return st(vid).soundChosen.getOrDefault(soundType, "") + (st(vid).soundOn.getOrDefault(soundType, false) ? " on" : " off");
    }

    /** A maintenance group a booking can choose (its service type and the programs in it). */
    public synchronized void addMaintenanceProgram(String name, String appointmentEnum, String... programs) {
        JsonObject o = new JsonObject();
        o.addProperty("appointName", name); o.addProperty("appointmentEnum", appointmentEnum);
        JsonArray p = new JsonArray(); for (String x : programs) p.add(x);
        o.add("programs", p);
        maintenancePrograms.add(o);
    }

    /** The screen (its link's path) that a control grid code opens, where the two names differ; the app adds carId. */
    private static final Map<String, String> SCREENS = Map.of("blueKey", "mobileKey", "vibrationProtection", "defendBlue",
            "findCar", "carMap", "preventionOfBurglary", "defendBlue");

    /** Adds an item of the vehicle's control grid (beans/car/ControlType.kt): code, type 0 control / 1 setting / 3 service. */
    public synchronized void addEquip(String vid, String name, String code, int type) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("url", "");
        o.add("darkUrl", null);
        o.addProperty("jumpLink", "qjmotor://motorcycle/" + SCREENS.getOrDefault(code.replaceAll("(Blue|Ele)$", ""), code.replaceAll("(Blue|Ele)$", "")));
        o.addProperty("motorTypeEquipCode", code);
        o.addProperty("type", type);
        o.addProperty("status", 0);
        o.addProperty("isRestrictions", 0);
        o.addProperty("isAvailability", 0);
        st(vid).equips.add(o);
    }

    /** A card key the bike reported (beans/car/NfcKeyBean.kt). */
    public synchronized void addNfcKey(String vid, String keyNumber, String keyPassword) {
        JsonObject o = new JsonObject();
        o.addProperty("vid", vid);
        o.add("nickName", null);
        o.addProperty("keyNumber", keyNumber);
        o.addProperty("keyPassword", keyPassword);
        st(vid).nfcKeys.add(o);
    }

    /** A firmware file waiting for this vehicle (beans/car/OTAFile.kt). */
    public synchronized void addOtaFile(String vid, String fileId, String fileType, String version, String url, int size) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(seq++));
        o.addProperty("fileId", fileId);
        o.addProperty("fileName", fileId + ".bin");
        o.addProperty("fileType", fileType);
        o.addProperty("fileVersion", version);
        o.addProperty("fileUrl", url);
        o.addProperty("fileSize", size);
        o.addProperty("imei", "");
        o.addProperty("state", 0);
        o.addProperty("fileComment", "");
        st(vid).otaFiles.add(o);
    }

    /** The state of a firmware task (0 waiting ... 5 installed), -1 if there is none. */
    public synchronized int otaState(String vid, String fileId) {
        for (JsonObject f : st(vid).otaFiles) if (fileId.equals(str(f, "fileId"))) return f.get("state").getAsInt();
        return -1;
    }

    /** The head unit paired with the vehicle for projection (beans/car/ScreenWifiBean.kt): its QR code text. */
    public synchronized void putScreen(String vid, String qrCodeInfo, String btBleName) {
        JsonObject o = new JsonObject();
        o.addProperty("deviceId", ""); o.addProperty("licenseId", "");
        o.addProperty("qrCodeInfo", qrCodeInfo); o.addProperty("btBleName", btBleName);
        st(vid).screen = o;
    }

    /** A weekly fence set earlier (repeatDate "1,3,5", times HH:mm), as setFence keeps it. */
    /** Vehicle vid was ridden from accOnTime to accOffTime ("yyyy-MM-dd HH:mm:ss"), distance in m, speeds in km/h, time in ms. */
    public synchronized void addTrack(String vid, String accOnTime, String accOffTime, int distance, int averageSpeed, int maxSpeed,
                                      long trackTime, String startLocation, String endLocation) {
        JsonObject t = new JsonObject();
        t.addProperty("id", String.valueOf(seq++));
        t.addProperty("imei", "IMEI" + vid);
        t.addProperty("accOnTime", accOnTime);
        t.addProperty("accOffTime", accOffTime);
        t.addProperty("distance", distance);
        t.addProperty("averageSpeed", averageSpeed);
        t.addProperty("maxSpeed", maxSpeed);
        t.addProperty("trackTime", trackTime);
        t.addProperty("startLocation", startLocation);
        t.addProperty("endLocation", endLocation);
        st(vid).tracks.add(t);
    }

    /** A state check of vehicle vid ran: each checked item "code:name", the codes found faulty; the grade loses 5 a fault. */
    public synchronized void putDetection(String vid, long gradeTime, List<String> items, List<String> faultCodes) {
        JsonObject d = new JsonObject();
        JsonArray faults = new JsonArray(), codes = new JsonArray();
        for (String item : items) {
            JsonObject f = new JsonObject();
            f.addProperty("code", item.substring(0, item.indexOf(':')));
            f.addProperty("name", item.substring(item.indexOf(':') + 1));
            f.addProperty("guidance", "");
            faults.add(f);
        }
        faultCodes.forEach(codes::add);
        d.addProperty("id", String.valueOf(seq++));
        d.addProperty("grade", Math.max(0, 100 - 5 * faultCodes.size()));
        d.addProperty("gradeTime", gradeTime);
        d.add("faults", faults);
        d.add("faultCodes", codes);
        d.add("sensor", new JsonArray());
        d.addProperty("vin", "VIN" + vid);
        d.addProperty("imei", "IMEI" + vid);
        st(vid).lastDetection = d;
    }

    public synchronized void putFence(String vid, double lat, double lng, int radius, boolean open, String repeatDate, String start, String end) {
        JsonObject f = new JsonObject();
        f.addProperty("id", seq++);
        f.addProperty("centerLat", lat);
        f.addProperty("centerLng", lng);
        f.addProperty("radii", radius);
        f.addProperty("isOpen", open ? 1 : 0);
        f.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        f.addProperty("startTime", "");
        f.addProperty("endTime", "");
        f.addProperty("timeType", 1);
        f.addProperty("repeatDate", repeatDate);
        f.addProperty("repeatStartTime", start);
        f.addProperty("repeatEndTime", end);
        st(vid).fence = f;
    }

    public synchronized JsonObject fence(String vid) { JsonObject f = st(vid).fence; return f == null ? null : f.deepCopy(); }

    /** The rides (beans/Track.kt) recorded for a vehicle (CommunityBackend's riding rankings read them). */
    public synchronized List<JsonObject> tracks(String vid) { return new ArrayList<>(st(vid).tracks); }

    public synchronized List<JsonObject> shares(String vid) { return new ArrayList<>(st(vid).shares); }

    /** The invitee answered: state SHARE_ACCEPTED or 3 (rejected). */
    public synchronized void answerShare(String vid, String mobile, int state) {
        for (JsonObject sh : st(vid).shares) if (mobile.equals(str(sh, "inviteeMobile"))) sh.addProperty("state", state);
    }

    /** A video (type 0) or picture (type 1) the dashcam uploaded (beans/car/DrivingRecords.kt); returns its id. */
    public synchronized String addRecord(String vid, int type, String name) {
        JsonObject o = new JsonObject();
        String id = String.valueOf(seq++);
        o.addProperty("id", id);
        o.addProperty("type", type);
        o.addProperty("videoName", name);
        o.addProperty("videoCoverUrl", "");
        o.addProperty("videoUrl", "");
        o.addProperty("generationTime", System.currentTimeMillis());
        st(vid).records.add(o);
        return id;
    }

    public synchronized List<JsonObject> records(String vid) { return new ArrayList<>(st(vid).records); }

    /** A vehicle or light setting the screens offer (MotorSetEnum / MotorLightSetEnum code), with its server value. */
    public synchronized void addSetting(String vid, String name, String code, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("description", "");
        o.addProperty("url", "");
        o.add("jumpLink", null);
        o.addProperty("enumCode", code);
        o.addProperty("motorTypeEquipCode", code);
        o.addProperty("motorTypeEquipValue", value);
        st(vid).settings.add(o);
    }

    public synchronized List<JsonObject> appointments() { List<JsonObject> out = new ArrayList<>(); for (JsonObject a : appointments) out.add(a.deepCopy()); return out; }

    /** The value the app saved for a BLE setting key, null if none. */
    public synchronized String condition(String vid, String key) { return st(vid).conditions.get(key); }

    public synchronized String mobileKey(String vid) { return st(vid).mobileKey; }

    public synchronized List<JsonObject> rescues(String vid) { return new ArrayList<>(st(vid).rescues); }

    public synchronized List<JsonObject> cards(String vid) { return new ArrayList<>(st(vid).cards); }

    public List<String> controls() { synchronized (controls) { return new ArrayList<>(controls); } }

    /** The tyre state the T-Box reports for a vehicle (pressures in kPa, temperatures in C, each with its normal flag). */
    public synchronized void putTyres(String vid, int front, boolean frontOk, int back, boolean backOk, int temp) {
        JsonObject o = new JsonObject();
        o.addProperty("fuel", 0);
        o.addProperty("frontPressure", front); o.addProperty("isFrontPressureNormal", frontOk);
        o.addProperty("backPressure", back); o.addProperty("isBackPressureNormal", backOk);
        o.addProperty("frontTemp", temp); o.addProperty("isFrontTempNormal", true);
        o.addProperty("backTemp", temp); o.addProperty("isBackTempNormal", true);
        st(vid).tyres = o;
    }

    /** The last self-check result kept for a vehicle (VehicleInspectionResult JSON), or null. */
    public synchronized JsonObject health(String vid) { JsonObject h = st(vid).health; return h == null ? null : h.deepCopy(); }

    public List<String> uploads() { synchronized (uploads) { return new ArrayList<>(uploads); } }

    public List<String> bleLogs() { synchronized (bleLogs) { return new ArrayList<>(bleLogs); } }

    // ---- endpoints -----------------------------------------------------------------------------

    /** beans/car/MotorStatus.kt: isOnline, realTimeInfoDTO (RealTimeInfoDTO.kt), vehicleParam (VehicleParam.kt). */
    private synchronized Object status(BackendServer.Req r, State st) {
        JsonObject o = new JsonObject();
        o.addProperty("isOnline", st.online);
        JsonObject rt = new JsonObject();
        rt.addProperty("electricPercent", st.electricPercent);
        rt.addProperty("chargingFlag", 0);
        rt.addProperty("oilPercent", st.oilPercent);
        rt.addProperty("dialScaleNow", st.oilPercent / 10);
        rt.addProperty("dialScaleMax", 10);
        rt.addProperty("totalMiles", st.totalMiles);
        rt.addProperty("reportTime", System.currentTimeMillis());
        rt.addProperty("batteryVoltage", 12.6);
        rt.addProperty("engineStatus", st.accOn ? "1" : "0");
        rt.addProperty("vibrationProtection", st.defend ? 1 : 0);
        rt.addProperty("isLowVoltage", false);
        rt.add("chargeFullTime", null);
        o.add("realTimeInfoDTO", rt);
        JsonObject p = new JsonObject();
        p.addProperty("isLock", st.locked ? 1 : 0);
        p.addProperty("vibrationAuto", st.defend ? 1 : 0);
        p.addProperty("economicFuel", 2.1);
        p.addProperty("oilConsumption", 2.3);
        p.addProperty("enduranceMileage", 180);
        p.addProperty("totalEnduranceMileage", 260);
        p.addProperty("isFailure", 0);
        o.add("vehicleParam", p);
        o.add("upgradingTaskDTO", null);
        o.addProperty("hasNonSilentUpgradeTask", false);
        return o;
    }

    /** A simple status the bike handed on, read as BluetoothDataUtils.receiveEleSimpleStatusResult reads it: its SOC is the battery level. */
    private synchronized void condition(State st, String d) {
        if (d.length() < 88) return;
        int gears = Integer.parseInt(d.substring(14, 16), 16), skip = gears > 0 ? Integer.parseInt(d.substring(32, 34), 16) : 0;
        if (gears > 1) skip += Integer.parseInt(d.substring(50 + skip * 2, 52 + skip * 2), 16);
        int at = 50 + gears * 18 + skip * 4;
        st.electricPercent = Integer.parseInt(d.substring(at, at + 2), 16);
    }

    /** By vehicle id (isShare given), or by model "code" for the demo of a model (a demo grid, no account needed). */
    private synchronized Object equips(BackendServer.Req r) throws BackendServer.Fail {
        if (r.str("id").isEmpty() && demoModels.containsKey(r.str("code"))) return demoModels.get(r.str("code")).get("equips");
        if (r.str("id").isEmpty() && !r.str("code").isEmpty()) {
            List<JsonObject> demo = new ArrayList<>();
            for (State st : states.values()) if (!st.equips.isEmpty()) { demo.addAll(st.equips); break; }
            return demo;
        }
        State st = state(r, "id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : st.equips) {
            JsonObject c = e.deepCopy();
            if ("lock".equals(str(c, "motorTypeEquipCode"))) c.addProperty("status", st.locked ? 1 : 0);
            out.add(c);
        }
        return out;
    }

    private synchronized Object latestGps(BackendServer.Req r, State st) throws BackendServer.Fail {
        JsonObject o = new JsonObject();
        o.addProperty("isOnline", st.online ? 1 : 0);
        JsonObject l = new JsonObject();
        l.addProperty("imei", str(vehicle(r, r.str("id")), "imei"));
        l.addProperty("latitude", st.lat);
        l.addProperty("longitude", st.lng);
        l.addProperty("reportTime", System.currentTimeMillis());
        l.addProperty("vin", str(vehicle(r, r.str("id")), "vin"));
        o.add("locationInfoDTO", l);
        return o;
    }

    private synchronized Object power(BackendServer.Req r, boolean on) throws BackendServer.Fail {
        State st = state(r, "carId");
        control(r, st, r.str("carId"), on ? "powerOn" : "powerOff");
        st.accOn = on;
        st.locked = !on;
        return "ok";
    }

    private synchronized Object control(BackendServer.Req r, State st, String vid, String command) throws BackendServer.Fail {
        if (!st.online) throw new BackendServer.Fail(OFFLINE, "车辆不在线");
        controls.add(vid + ":" + command);
        return "ok";
    }

    /** value 1 = anti-theft on, 0 = off. */
    private synchronized Object vibrationAuto(BackendServer.Req r) throws BackendServer.Fail {
        State st = state(r, "carId");
        String value = r.str("value");
        if (!value.equals("0") && !value.equals("1")) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "value must be 0 or 1");
        control(r, st, r.str("carId"), "vibrationAuto:" + value);
        st.defend = value.equals("1");
        return true;
    }

    /** beans/car/MotorDefendBean.kt. */
    private synchronized Object defendInfo(State st) {
        JsonObject o = new JsonObject();
        o.addProperty("id", 1);
        o.addProperty("vibrationProtection", st.defend ? 1 : 0);
        o.addProperty("nightSilentKey", st.muteOn);
        o.addProperty("nightSilentStartTime", st.muteStart);
        o.addProperty("nightSilentEndTime", st.muteEnd);
        o.addProperty("vibrationSensit", st.sensit);
        return o;
    }

    private synchronized Object updateVibration(BackendServer.Req r) throws BackendServer.Fail {
        State st = state(r, "id");
        st.defend = "1".equals(r.str("vibrationProtection"));
        st.muteOn = parse(r.str("nightSilentKey"));
        st.muteStart = r.str("nightSilentStartTime");
        st.muteEnd = r.str("nightSilentEndTime");
        st.sensit = parse(r.str("vibrationSensit"));
        return true;
    }

    /** Keeps what is set; the next getByImei returns it (beans/car/ElectronicFenceBean.kt). */
    private synchronized Object setFence(BackendServer.Req r) throws BackendServer.Fail {
        State st = state(r, "carId");
        if (!r.str("imei").isEmpty() && st != byImei(r)) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "imei does not belong to carId");
        int radius = parse(r.str("radii"));
        if (radius <= 0) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "radius must be positive");
        JsonObject f = new JsonObject();
        f.addProperty("id", st.fence == null ? seq++ : st.fence.get("id").getAsInt());
        f.addProperty("centerLat", Double.parseDouble(r.str("centerLat")));
        f.addProperty("centerLng", Double.parseDouble(r.str("centerLng")));
        f.addProperty("radii", radius);
        f.addProperty("isOpen", parse(r.str("isOpen")));
        f.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        f.addProperty("startTime", r.str("startTimeString"));
        f.addProperty("endTime", r.str("endTimeString"));
        f.addProperty("timeType", parse(r.str("timeType")));
        f.addProperty("repeatDate", r.str("repeatDate"));
        f.addProperty("repeatStartTime", r.str("repeatStartTime"));
        f.addProperty("repeatEndTime", r.str("repeatEndTime"));
        st.fence = f;
        return true;
    }

    /** A card written by the bike (vid + type), or a new name for a card (id + name). beans/car/CardKey.kt. */
    private synchronized Object insertCard(BackendServer.Req r) throws BackendServer.Fail {
        if (!r.str("id").isEmpty() && r.str("vid").isEmpty()) {
            r.account();
            for (State st : states.values()) for (JsonObject c : st.cards)
                if (r.str("id").equals(str(c, "id"))) { c.addProperty("name", r.str("name")); return "ok"; }
            throw new BackendServer.Fail(BackendServer.NOT_FOUND, "no such card");
        }
        State st = state(r, "vid");
        JsonObject c = new JsonObject();
        int id = seq++;
        c.addProperty("id", id);
        c.addProperty("vid", Long.parseLong(r.str("vid").replaceAll("\\D", "0")));
        c.addProperty("cardNum", String.format("%08d", id));
        c.addProperty("name", "卡片钥匙" + (st.cards.size() + 1));
        c.addProperty("createTime", System.currentTimeMillis());
        c.addProperty("type", parse(r.str("type")));
        st.cards.add(c);
        return String.valueOf(id);
    }

    /** Invites a family member by mobile; the invitee must have an account, and not be invited twice. */
    private synchronized Object addShare(BackendServer.Req r) throws BackendServer.Fail {
        State st = state(r, "vehicleId");
        String mobile = r.str("mobile");
        BackendServer.Account invitee = s.account(mobile);
        if (invitee == null) throw new BackendServer.Fail(BackendServer.NO_ACCOUNT, "该手机号未注册");
        if (invitee == r.account()) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "不能分享给自己");
        for (JsonObject sh : st.shares)
            if (mobile.equals(str(sh, "inviteeMobile")) && sh.get("state").getAsInt() <= SHARE_ACCEPTED)
                throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "已邀请该用户");
        JsonObject sh = new JsonObject();
        sh.addProperty("id", String.valueOf(seq++));
        sh.addProperty("inviteeId", invitee.id);
        sh.addProperty("avatar", invitee.avatar);
        sh.addProperty("inviteeName", invitee.nickName);
        sh.addProperty("state", SHARE_INVITING);
        sh.addProperty("inviteeMobile", mobile);
        sh.add("macList", new JsonArray());
        st.shares.add(sh);
        return true;
    }

    private synchronized JsonObject share(BackendServer.Req r) throws BackendServer.Fail {
        Map<String, JsonObject> owned = new LinkedHashMap<>();
        for (JsonObject v : r.account().vehicles) {
            State st = states.get(str(v, "id"));
            if (st != null) for (JsonObject sh : st.shares) owned.put(str(sh, "id"), sh);
        }
        JsonObject sh = owned.get(r.str("shareId"));
        if (sh == null) throw new BackendServer.Fail(BackendServer.NOT_FOUND, "no such invitation");
        return sh;
    }

    private synchronized Object appointment(BackendServer.Req r, JsonObject a) throws BackendServer.Fail {
        state(r, "carId");
        if (r.str("dealerCode").isEmpty() || r.str("program").isEmpty()) throw new BackendServer.Fail(BackendServer.BAD_REQUEST, "dealer and program are required");
        if (a == null) { a = new JsonObject(); a.addProperty("id", String.valueOf(seq++)); appointments.add(a); }
        for (String k : new String[]{"carId", "appointmentDate", "dealerCode", "type", "program", "problem", "picUrl"}) a.addProperty(k, r.str(k));
        return a.get("id").getAsString();
    }

    /** beans/car/OTABean.kt: files not yet installed (state 0 or 1). */
    private synchronized Object ota(State st) {
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        int size = 0;
        for (JsonObject f : st.otaFiles) if (f.get("state").getAsInt() < 2) { list.add(f.deepCopy()); size += f.get("fileSize").getAsInt(); }
        o.addProperty("fileSize", size);
        o.add("list", list);
        o.addProperty("upgradeTime", 10);
        o.add("upgradeDescriptionUrl", null);
        return o;
    }

    // ---- plumbing ------------------------------------------------------------------------------

    private synchronized State st(String vid) { return states.computeIfAbsent(vid, k -> new State()); }

    /** The logged-in account's vehicle whose id is in parameter name. */
    private synchronized State state(BackendServer.Req r, String name) throws BackendServer.Fail {
        String vid = r.str(name);
        vehicle(r, vid);
        return st(vid);
    }

    private JsonObject vehicle(BackendServer.Req r, String vid) throws BackendServer.Fail {
        for (JsonObject v : r.account().vehicles) if (vid.equals(str(v, "id"))) return v;
        throw new BackendServer.Fail(BackendServer.NO_VEHICLE, "no such vehicle: " + vid);
    }

    private synchronized State byVin(BackendServer.Req r) throws BackendServer.Fail {
        String vin = r.str("vin");
        for (JsonObject v : r.account().vehicles) if (!vin.isEmpty() && vin.equals(str(v, "vin"))) return st(str(v, "id"));
        throw new BackendServer.Fail(BackendServer.NO_VEHICLE, "no vehicle with vin " + vin);
    }

    private JsonObject byVinVehicle(BackendServer.Req r, String vin) throws BackendServer.Fail {
        for (JsonObject v : r.account().vehicles) if (!vin.isEmpty() && vin.equals(str(v, "vin"))) return v;
        throw new BackendServer.Fail(BackendServer.NO_VEHICLE, "no vehicle with vin " + vin);
    }

    private synchronized State byImei(BackendServer.Req r) throws BackendServer.Fail {
        String imei = r.str("imei");
        for (JsonObject v : r.account().vehicles) if (!imei.isEmpty() && imei.equals(str(v, "imei"))) return st(str(v, "id"));
        throw new BackendServer.Fail(BackendServer.NO_VEHICLE, "no vehicle with imei " + imei);
    }

    private static JsonObject nfcKey(State st, String keyNumber) throws BackendServer.Fail {
        for (JsonObject k : st.nfcKeys) if (keyNumber.equals(str(k, "keyNumber"))) return k;
        throw new BackendServer.Fail(BackendServer.NOT_FOUND, "no such card key: " + keyNumber);
    }

    /** beans/ComPageResultBean (field list) for pageNum / pageSize, 1-based. */
    private static Object page(List<JsonObject> all, BackendServer.Req r) {
        int size = Math.max(1, parse(r.str("pageSize").isEmpty() ? "20" : r.str("pageSize")));
        int num = Math.max(1, parse(r.str("pageNum").isEmpty() ? "1" : r.str("pageNum")));
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(all.size(), num * size); i++) list.add(all.get(i));
        o.add("list", list);
        o.addProperty("total", all.size());
        o.addProperty("pageNum", num);
        o.addProperty("pageSize", size);
        return o;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int parse(String s) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return 0; }
    }
}
