/*
 * Part of the stand-in for the app's billing web service (see ReplacementServer): the actions the
 * app's webservice/ classes call, with the request fields they write and the reply keys and JSON
 * types their parsers read. Every entry carries isError as a boolean; an error is
 * {"isError":true,"message":...} (RequestPayBillv3: errorMsg).
 */
package server;

import server.ReplacementServer.Link;
import server.ReplacementServer.Payment;
import server.ReplacementServer.User;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Actions {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private final ReplacementServer s;
    private Map<String, Object> q;

    Actions(ReplacementServer s) {
        this.s = s;
    }

    /** The request field as text ("" when absent; whole numbers without a fraction). */
    private String p(String key) {
        Object v = q.get(key);
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v == null ? "" : v.toString().trim();
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("isError", false);
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static List<Object> one(Map<String, Object> m) {
        List<Object> l = new ArrayList<>();
        l.add(m);
        return l;
    }

    private static List<Object> err(String message) {
        Map<String, Object> m = ok("message", message);
        m.put("isError", true);
        return one(m);
    }

    private static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    /** The value of "d" for the action, or null when the service has no such action. */
    Object d(String action, Map<String, Object> request, String host) throws Exception {
        q = request;
        String img = host + "/v4/img/";
        switch (action) {
            case "GetAppVersion":
                return one(ok("status", s.appVersion));
            case "GetBlackoutPeriod":
                return one(ok("__type", "BlackoutPeriod", "startdate", s.blackoutStart, "enddate", s.blackoutEnd,
                        "wording", s.blackoutWording));
            case "GetTariff":
                return s.tariff;
            case "GetMessage": {
                String[] m = s.row("message", p("type"));
                return m == null ? err("There is no message of type " + p("type") + ".") : one(ok("message", m[1]));
            }
            case "GetNewSupplyStatus": {
                String[] a = s.row("supply", p("serviceReqNum").toUpperCase());
                return a == null ? err("No application was found with number " + p("serviceReqNum") + ".")
                        : one(ok("Status", "Application " + a[0] + "\n" + a[1]));
            }
            case "GetNewsList": {
                List<String[]> news = s.where("news", 0, null);
                int from = p("rowStart").matches("\\d+") ? Math.max(1, Integer.parseInt(p("rowStart"))) : 1;
                int to = p("rowEnd").matches("\\d+") ? Math.min(news.size(), Integer.parseInt(p("rowEnd"))) : news.size();
                List<Object> l = new ArrayList<>();
                for (String[] n : news.subList(Math.min(from - 1, to), to))
                    l.add(ok("categoryID", n[1], "categoryName", n[2], "categoryIcon", img + "category" + n[1] + ".png",
                            "newsID", n[0], "title", n[4], "previewText", n[5], "datePublished", n[3]));
                return l;
            }
            case "GetNewsArticle": {
                String[] n = s.row("news", p("newsID"));
                return n == null ? err("This news item is no longer available.") : one(ok("categoryID", n[1],
                        "categoryName", n[2], "newsID", n[0], "title", n[4], "previewText", n[5], "newsArticle", n[6],
                        "sourcePictureURL", img + "news" + n[0] + "-source.png", "coverPictureURL", img + "news" + n[0]
                                + "-cover.png", "articlePictureURL", img + "news" + n[0] + ".png", "datePublished", n[3]));
            }
            case "GetNotificationList": {
                List<Object> l = new ArrayList<>();
                for (String[] n : s.where("notif", 0, null))
                    if (n[0].equals("*") || n[0].equals(p("userID")))
                        l.add(ok("notifId", n[1], "title", n[4], "notifcationMsg", n[5], "datecreated", n[2], "timecreated", n[3]));
                return l;
            }
            case "GetActivePowerAlertStateList":
            case "GetActivePKPStateList": {
                boolean pkp = action.contains("PKP");
                List<Object> l = new ArrayList<>();
                for (String[] st : s.where("state", 0, null))
                    if (pkp ? !s.where("station", 1, st[0]).isEmpty() : !alertAreas(st[0]).isEmpty())
                        l.add(ok("stateID", st[0], "stateName", st[1]));
                return l;
            }
            case "GetActivePowerAlertKawasanListByStateID": {
                List<Object> l = new ArrayList<>();
                for (String[] a : alertAreas(p("strStateID"))) l.add(ok("kawasanID", a[0], "kawasanName", a[2]));
                return l.isEmpty() ? err("There are no power alerts in this state.") : l;
            }
            case "GetPowerAlertNoticeListByKawasanID":
                return notices(p("strKawasanID"), p("dateNotice"));
            case "GetActivePKPStationListByStateID": {
                List<Object> l = new ArrayList<>();
                for (String[] k : s.where("station", 1, p("strStateID"))) l.add(ok("pkpID", k[0], "pkpName", k[2]));
                return l.isEmpty() ? err("There is no Kedai Tenaga in this state.") : l;
            }
            case "GetPKPInfoByPKPID": {
                String[] k = s.row("station", p("strPKPID"));
                return k == null ? err("This Kedai Tenaga was not found.") : one(ok("pkpID", k[0], "pkpName", k[2],
                        "pkpAddress", k[3], "telNum", k[4], "faxNum", k[5], "counterPaymentOptions", k[6],
                        "otherPaymentOptions", k[7], "otherServices", k[8], "counterOperationHour", k[9],
                        "driveThruOperationHour", k[10], "kioskOperationHour", k[11], "latitude", Double.valueOf(k[12]),
                        "longitude", Double.valueOf(k[13]), "picture1", img + "station" + k[0] + "-1.png",
                        "picture2", img + "station" + k[0] + "-2.png"));
            }
            case "GetNearestKT":
                return nearest(img);
            case "GetAccountType": {
                List<Object> l = new ArrayList<>();
                for (String[] t : s.where("accounttype", 0, null)) l.add(ok("AccountType", t[0], "AccountTypeName", t[1]));
                return l;
            }
            case "UpdateDeviceID": {
                if (p("userID").isEmpty()) {
                    for (User u : s.users.values()) if (p("deviceID").equals(u.deviceId)) u.deviceId = null;
                    return one(ok("message", "The device has been released."));
                }
                User u = s.userById(p("userID"));
                if (u == null) return err("Unknown user.");
                u.deviceId = p("deviceID");
                return one(ok("message", "The device has been registered."));
            }
            default:
                return action.contains("RE") ? renewable(action) : account(action, host);
        }
    }

    private Object account(String action, String host) throws Exception {
        String email = p("username").toLowerCase();
        User u = s.users.get(email);
        switch (action) {
            case "IsUserAuthenticate": {
                u = s.users.get(p("userName").toLowerCase());
                if (u == null) return err("No account is registered with " + p("userName") + ".");
                if (!u.password.equals(p("password"))) return err("Incorrect password. Please try again.");
                u.lastLoginDate = ReplacementServer.now();
                return one(ok("message", "Welcome back, " + u.displayName + ".", "email", u.email, "displayName",
                        u.displayName, "userID", u.id, "userName", u.email));
            }
            case "SendRegistrationToken": {
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err("Please enter a valid email address.");
                if (u != null) return err(email + " is already registered. Please log in.");
                String code = String.format("%06d", s.random.nextInt(1000000));
                s.registrationCodes.put(email, code);
                s.mail(email, "Your belroFen registration code is " + code);
                return one(ok("message", "A verification code has been sent to " + email + ". Please check your email."));
            }
            case "CreateNewUserWithToken": {
                String code = s.registrationCodes.get(email);
                if (u != null) return err(email + " is already registered. Please log in.");
                if (code == null) return err("Please get a verification code for " + email + " first.");
                if (!code.equals(p("token"))) return err("The verification code is not valid.");
                if (p("password").isEmpty() || !p("password").equals(p("confirmPassword")))
                    return err("The passwords do not match.");
                u = new User();
                u.id = UUID.randomUUID().toString();
                u.email = email;
                u.password = p("password");
                u.displayName = p("displayName");
                u.dateCreated = u.lastLoginDate = ReplacementServer.now();
                s.users.put(email, u);
                s.registrationCodes.remove(email);
                return one(ok("message", "Your account has been created. You can now log in."));
            }
            case "SendResetPasswordCode": {
                if (u == null) return err("No account is registered with " + email + ".");
                String code = String.format("%06d", s.random.nextInt(1000000));
                s.resetCodes.put(email, code);
                s.mail(email, "Your belroFen password reset code is " + code);
                return one(ok("message", "A reset code has been sent to " + email + ". Please check your email."));
            }
            case "ResetPasswordWithToken": {
                if (u == null) return err("No account is registered with " + email + ".");
                if (!p("token").equals(s.resetCodes.get(email))) return err("The reset code is not valid.");
                s.resetCodes.remove(email);
                u.password = "";
                for (int i = 0; i < 8; i++) u.password += "abcdefghjkmnpqrstuvwxyz23456789".charAt(s.random.nextInt(31));
                s.mail(email, "Your temporary belroFen password is " + u.password);
                return one(ok("message", "Your password has been reset. A temporary password has been sent to " + email + "."));
            }
            case "ChangeNewPassword":
                if (u == null) return err("Unknown user.");
                if (!u.password.equals(p("currentPassword"))) return err("The current password is not correct.");
                if (p("newPassword").isEmpty() || !p("newPassword").equals(p("confirmNewPassword")))
                    return err("The new passwords do not match.");
                u.password = p("newPassword");
                return one(ok("message", "Your password has been changed.", "userID", u.id, "displayName", u.displayName,
                        "username", u.email, "email", u.email, "dateCreated", u.dateCreated, "lastLoginDate", u.lastLoginDate));
            case "SaveDisplayName":
                if (u == null) return err("Unknown user.");
                if (p("displayName").isEmpty()) return err("Please enter a display name.");
                u.displayName = p("displayName");
                return one(ok("message", "Your display name has been saved."));
            case "GetReceipt": {
                Payment y = s.payments.get(p("orderID"));
                return y == null ? err("No payment was found for transaction " + p("orderID") + ".") : one(ok(
                        "referenceNum", y.ref, "accountNum", y.accNum, "customerName", y.custName, "customerEmail", y.email,
                        "customerPhone", y.phone, "payAmt", money(y.amount), "payMethod", y.channel, "payTransID", y.transId,
                        "paySellerNum", "SE0001234", "payTransStatus", y.status, "payTransDate", y.date, "merchantID", y.merchantId));
            }
        }
        String acc = p(q.containsKey("AccNum") ? "AccNum" : q.containsKey("CANum") ? "CANum"
                : q.containsKey("accNum") ? "accNum" : "tnbBillAccountNum");
        String[] a = s.row("account", acc);
        List<String[]> bills = s.where("bill", 0, acc);
        List<Payment> paid = new ArrayList<>();
        for (Payment y : s.payments.values()) if (y.accNum.equals(acc) && y.status.equals(ReplacementServer.PAID)) paid.add(y);
        switch (action) {
            case "GetCustomerBillingAccountList": {
                if (s.userById(p("userID")) == null) return err("Unknown user.");
                List<Object> l = new ArrayList<>();
                for (Link k : s.links)
                    if (k.userId.equals(p("userID"))) {
                        double due = Math.max(0, balance(k.accNum));
                        l.add(ok("accNum", k.accNum, "accDesc", k.description, "isPaid", due == 0, "isRegistered", k.owner,
                                "amCurrentChg", money(due)));
                    }
                return l;
            }
            case "GetAccountListforPG": {
                List<Object> l = new ArrayList<>();
                for (Link k : s.links)
                    if (k.userId.equals(p("userID")))
                        l.add(ok("__type", "AccountPG", "accNum", k.accNum, "userAccountID", k.id, "accDesc", k.description,
                                "icNum", s.row("account", k.accNum)[3], "amCurrentChg", (int) Math.max(0, balance(k.accNum))));
                return l;
            }
            case "GetPGHistoryDetails": {
                Link k = null;
                for (Link x : s.links) if (x.id.equals(p("userAccID"))) k = x;
                Map<String, List<Object>> months = new LinkedHashMap<>();
                for (Payment y : s.payments.values())
                    if (k != null && y.accNum.equals(k.accNum) && k.userId.equals(y.userId) && "APP".equals(y.branchCode)
                            && y.status.equals(ReplacementServer.PAID))
                        months.computeIfAbsent(LocalDate.parse(y.date.substring(0, 10), DAY).format(DateTimeFormatter
                                .ofPattern("MMMM yyyy", Locale.ENGLISH)), m -> new ArrayList<>()).add(0, ok("message", "",
                                "accNum", y.accNum, "accName", s.row("account", y.accNum)[1], "amPay", y.amount,
                                "datePay", y.date, "refPay", y.transId));
                List<Object> l = new ArrayList<>();
                for (Map.Entry<String, List<Object>> m : months.entrySet())
                    l.add(0, ok("__type", "PGHistory", "message", "", "monthYear", m.getKey(), "details", m.getValue()));
                return l;
            }
            case "GetNewAccountConsent":
            case "GetNewAccountConsentTenant": {
                String no = refuse(s.links, a, acc, p("custICNum"), p("contractNum"), action.endsWith("Consent"));
                return no != null ? err(no) : consent(a, "electricity account");
            }
            case "AddTNBAccountToUser":
            case "AddTNBAccountToUserReg": {
                boolean owner = !p("isOwner").equalsIgnoreCase("false");
                String no = refuse(s.links, a, acc, p("tnbAccountHolderICNum"), p("tnbAccountContractNum"), owner);
                if (no != null) return err(no);
                link(s.links, acc, owner, "UA");
                return one(ok("__type", "AddAccount", "status", "Account " + acc + " has been added.",
                        "message", "Account " + acc + " has been added."));
            }
            case "RemoveTNBAccountForUserFav":
                return unlink(s.links, acc);
        }
        if (!Arrays.asList("GetBillingAccountDetails GetBillHistory GetPaymentHistory SubmitSMRReading RequestPayBillv3"
                .split(" ")).contains(action)) return null;
        if (a == null) return action.equals("RequestPayBillv3") ? one(ok("isError", true, "errorMsg", "Account " + acc
                + " was not found.")) : err("Account " + acc + " was not found.");
        switch (action) {
            case "GetBillingAccountDetails": {
                String[] last = bills.isEmpty() ? new String[]{acc, "", "", "", "0"} : bills.get(bills.size() - 1);
                Payment lp = paid.isEmpty() ? null : paid.get(paid.size() - 1);
                double bal = balance(acc), cur = Double.parseDouble(last[4]);
                return one(ok("accNum", acc, "accName", a[1], "amDeposit", Double.valueOf(a[7]), "amCurrentChg", money(cur),
                        "amOutstandingChg", money(Math.max(0, bal - cur)), "amPayableChg", money(Math.max(0, bal)),
                        "amLastPay", lp == null ? 0 : lp.amount, "dateBill", last[2], "datePymtDue", last[3],
                        "dateLastPay", lp == null ? "" : lp.date.substring(0, 10), "sttSupply", a[8], "addStreet", a[5],
                        "stnName", a[6], "amCustBal", round(bal)));
            }
            case "GetBillHistory": {
                List<Object> l = new ArrayList<>();
                for (String[] b : bills) l.add(0, ok("NrBill", b[1], "DtBill", b[2], "AmPayable", Double.valueOf(b[4])));
                return l;
            }
            case "GetPaymentHistory": {
                List<Object> l = new ArrayList<>();
                for (Payment y : paid)
                    l.add(0, ok("DtEvent", y.date.substring(0, 10), "DtInput", y.date, "AmPaid", money(y.amount),
                            "CdPBranch", y.branchCode, "NmPBranch", y.branchName));
                return l;
            }
            case "SubmitSMRReading": {
                if (!p("CurrentReading").matches("\\d{1,9}")) return err("Please enter the reading in whole kWh.");
                int now = Integer.parseInt(p("CurrentReading")), last = s.readings.get(acc);
                if (now < last) return err("The reading " + now + " is lower than the last reading " + last + ".");
                s.readings.put(acc, now);
                return one(ok("message", "Thank you. The reading " + now + " kWh for account " + acc + " has been received."));
            }
            case "RequestPayBillv3":
                return payBill(acc, host);
            default:
                return null;
        }
    }

    private Object payBill(String acc, String host) throws Exception {
        String error = null;
        double amount = p("payAm").matches("\\d+(\\.\\d+)?") ? Double.parseDouble(p("payAm")) : -1;
        if (s.userById(p("sspUserID")) == null) error = "Please log in again.";
        else if (amount < 1 || amount > 5000) error = "The amount must be between RM 1.00 and RM 5000.00.";
        if (error != null) return one(ok("isError", true, "errorMsg", error));
        Payment y = new Payment();
        y.transId = String.format("BF%s%04d", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), ++s.seq);
        y.accNum = acc;
        y.userId = p("sspUserID");
        y.date = ReplacementServer.now();
        y.amount = round(amount);
        y.channel = p("paymentWithCC").equals("1") ? "Credit/Debit Card" : p("paymentWithCC").equals("0") ? "FPX" : "";
        y.status = ReplacementServer.PENDING;
        y.branchCode = "APP";
        y.branchName = "belroFen app";
        y.custName = p("custName");
        y.email = p("custEmail");
        y.phone = p("custPhone");
        y.ref = "RF" + y.transId.substring(2);
        y.signature = ReplacementServer.sign(y);
        y.returnUrl = host + "/v4/PayReturn.aspx";
        s.payments.put(y.transId, y);
        return one(ok("message", "Payment request " + y.transId + " created.", "payMerchantID", y.merchantId,
                "payMerchant_transID", y.transId, "payCurrencyCode", "MYR", "payAmount", money(y.amount),
                "payCustName", y.custName, "payCustEmail", y.email, "payCustPhoneNum", y.phone,
                "payProdDesc", "Electricity Bill " + acc, "payReturnUrl", y.returnUrl, "paySign", y.signature,
                "payMParam", acc, "payMethod", y.channel));
    }

    private Object renewable(String action) {
        String acc = p(q.containsKey("REAccountNum") ? "REAccountNum" : q.containsKey("AccNum") ? "AccNum"
                : q.containsKey("accNum") ? "accNum" : "REUserAccountID");
        String[] a = s.row("re", acc);
        List<String[]> advices = a == null ? new ArrayList<>() : s.where("readvice", 0, acc);
        String[] last = advices.isEmpty() ? new String[]{acc, "", "", "0.00", "0"} : advices.get(advices.size() - 1);
        switch (action) {
            case "GetCustREAccountList": {
                if (s.userById(p("userID")) == null) return err("Unknown user.");
                List<Object> l = new ArrayList<>();
                for (Link k : s.reLinks)
                    if (k.userId.equals(p("userID"))) {
                        List<String[]> adv = s.where("readvice", 0, k.accNum);
                        l.add(ok("accNum", k.accNum, "accDesc", k.description, "amCurrentChg",
                                adv.isEmpty() ? "0.00" : adv.get(adv.size() - 1)[3], "userAccountID", k.id));
                    }
                return l;
            }
            case "GetNewREAccountConsent": {
                String no = refuse(s.reLinks, a, acc, p("REAccountICNum"), "", true);
                return no != null ? err(no) : consent(a, "renewable energy account");
            }
            case "AddREAccountToUser": {
                String no = refuse(s.reLinks, a, acc, p("REAccountHolderICNum"), "", true);
                if (no != null) return err(no);
                link(s.reLinks, acc, true, "UR");
                return one(ok("message", "RE account " + acc + " has been added."));
            }
            case "RemoveREAccountForUserFav":
                return unlink(s.reLinks, acc);
            case "GetRECustomerDetails":
                // The app sends the account number under REUserAccountID.
                if (a == null || find(s.reLinks, p("userID"), acc) == null) return err("Account " + acc + " is not in your list.");
                return one(ok("accountNum", acc, "accountHolderName", a[1], "accountHolderICNo", a[2],
                        "accountHolderICNoNew", a[3], "amfitRate", a[4], "REType", a[5], "amInstCapacity", a[6],
                        "dtSupply", a[7], "dtCommence", a[8], "dtLastAdv", last[2], "amLastAdv", last[3], "amEnergyGen", last[4]));
            case "GetREPaymentAdviceHistory": {
                if (a == null) return err("Account " + acc + " was not found.");
                if (advices.isEmpty()) return err("No payment advice was found for account " + acc + ".");
                List<Object> l = new ArrayList<>();
                for (String[] v : advices)
                    l.add(0, ok("accountNum", acc, "accountHolderName", a[1], "accountHolderICNo", a[2],
                            "accountHolderICNoNew", a[3], "dtAdv", v[2], "amAdv", v[3], "nrREBill", v[1], "amEnergyGen", v[4]));
                return l;
            }
            default:
                return null;
        }
    }

    /** Why the user may not add the account (null when it may): it must exist, match and be new. */
    private String refuse(List<Link> links, String[] a, String acc, String ic, String contract, boolean owner) {
        if (s.userById(p("userID")) == null) return "Unknown user.";
        if (a == null) return "Account " + acc + " was not found.";
        String id = ic.replaceAll("[-\\s]", "");
        if (owner && !id.equalsIgnoreCase(a[2].replace("-", "")) && !id.equalsIgnoreCase(a[3].replace("-", "")))
            return "The IC number does not match the holder of account " + acc + ".";
        if (!owner && !contract.equalsIgnoreCase(a[4])) return "The contract number does not match account " + acc + ".";
        if (find(links, p("userID"), acc) != null) return "Account " + acc + " is already in your list.";
        return null;
    }

    private List<Object> consent(String[] a, String kind) {
        return one(ok("message", "Please read the consent below.", "consent", "I confirm that I am allowed to view and manage "
                + kind + " " + a[0] + " held by " + a[1] + ", and I agree that its details are shown in this app.",
                "accountNum", a[0], "accountHolderName", a[1], "accountHolderICNo", a[2], "accountHolderICNoNew", a[3]));
    }

    private Link find(List<Link> links, String userId, String acc) {
        for (Link k : links) if (k.userId.equals(userId) && k.accNum.equals(acc)) return k;
        return null;
    }

    private void link(List<Link> links, String acc, boolean owner, String prefix) {
        Link k = new Link();
        k.userId = p("userID");
        k.accNum = acc;
        k.owner = owner;
        k.description = p("description");
        k.type = p("type");
        k.id = prefix + (2000 + ++s.seq);
        links.add(k);
    }

    private List<Object> unlink(List<Link> links, String acc) {
        Link k = find(links, p("userID"), acc);
        if (k == null) return err("Account " + acc + " is not in your list.");
        links.remove(k);
        return one(ok("status", "Account " + acc + " has been removed."));
    }

    /** All bills of the account less its paid payments. */
    private double balance(String acc) {
        double b = 0;
        for (String[] r : s.where("bill", 0, acc)) b += Double.parseDouble(r[4]);
        for (Payment y : s.payments.values()) if (y.accNum.equals(acc) && y.status.equals(ReplacementServer.PAID)) b -= y.amount;
        return round(b);
    }

    /** Power-alert areas of a state that have notices. */
    private List<String[]> alertAreas(String stateId) {
        List<String[]> l = new ArrayList<>();
        for (String[] a : s.where("area", 1, stateId)) if (!s.where("notice", 0, a[0]).isEmpty()) l.add(a);
        return l;
    }

    /** An area's notices from the given day on (all when no date is given); dates are seeded as days from today. */
    private List<Object> notices(String areaId, String date) {
        LocalDate from = null;
        for (String f : new String[]{"dd/MM/yyyy", "yyyy-MM-dd", "d/M/yyyy"})
            try {
                if (from == null && date.length() >= 8) from = LocalDate.parse(date.split(" ")[0], DateTimeFormatter.ofPattern(f));
            } catch (RuntimeException e) { /* try the next format */ }
        String[] area = s.row("area", areaId);
        if (area == null) return err("This area was not found.");
        List<Object> l = new ArrayList<>();
        for (String[] n : s.where("notice", 0, areaId)) {
            LocalDate day = LocalDate.now().plusDays(Long.parseLong(n[1]));
            if (from == null || !day.isBefore(from))
                l.add(ok("kawasanID", areaId, "kawasanName", area[2], "noticeDateTime", day.format(DAY) + " " + n[2],
                        "noticeDuration", n[3], "noticeTitle", n[4], "noticeAreas", n[5], "namePIC", n[6],
                        "emailPIC", n[7], "phoneNoPIC", n[8], "mobileNoPIC", n[9]));
        }
        return l;
    }

    /** The five stations nearest to latOrigin/longOrigin, nearest first. */
    private Object nearest(String img) {
        if (!(q.get("latOrigin") instanceof Double) || !(q.get("longOrigin") instanceof Double)) return err("No location was given.");
        double lat = (Double) q.get("latOrigin"), lng = (Double) q.get("longOrigin");
        List<String[]> st = s.where("station", 0, null);
        List<double[]> d = new ArrayList<>();
        for (int i = 0; i < st.size(); i++) {
            double la = Math.toRadians(Double.parseDouble(st.get(i)[12]) - lat), lo = Math.toRadians(Double.parseDouble(st.get(i)[13]) - lng);
            double h = Math.pow(Math.sin(la / 2), 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(Double.parseDouble(st.get(i)[12]))) * Math.pow(Math.sin(lo / 2), 2);
            d.add(new double[]{12742 * Math.asin(Math.sqrt(h)), i});
        }
        Collections.sort(d, Comparator.comparingDouble(x -> x[0]));
        List<Object> l = new ArrayList<>();
        for (double[] x : d.subList(0, Math.min(5, d.size()))) {
            String[] k = st.get((int) x[1]);
            l.add(ok("ID", k[0], "name", k[2], "address", k[3], "image1", img + "station" + k[0] + "-1.png",
                    "image2", img + "station" + k[0] + "-2.png", "distance", String.format(Locale.ROOT, "%.1f km", x[0]),
                    "latitude", Double.valueOf(k[12]), "longitude", Double.valueOf(k[13])));
        }
        return l;
    }

    /** The one-page PDF of the account's latest bill, or null when it has none. */
    byte[] billPdf(String acc) {
        String[] a = s.row("account", acc);
        List<String[]> bills = s.where("bill", 0, acc);
        if (a == null || bills.isEmpty()) return null;
        String[] b = bills.get(bills.size() - 1);
        double bal = balance(acc);
        List<String> lines = new ArrayList<>();
        Collections.addAll(lines, "belroFen - Electricity Bill", "", "Account no: " + acc, "Name: " + a[1],
                "Address: " + a[5], "", "Bill no: " + b[1], "Bill date: " + b[2], "Payment due: " + b[3],
                "Current charges: RM " + b[4], "Outstanding charges: RM " + money(Math.max(0, bal - Double.parseDouble(b[4]))),
                "Total payable: RM " + money(Math.max(0, bal)));
        return ReplacementServer.pdf(lines);
    }
}
