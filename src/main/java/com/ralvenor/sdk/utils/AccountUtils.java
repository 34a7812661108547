/*
 * Keeps the login history as one JSON string held by GameSDKDataConfig. Every change reads the
 * whole list with getAccountsFromFile, edits it in memory and writes the whole list back through
 * userListToString. stringToUserList and userListToString define the stored form: an object whose
 * "account" array holds entries with uname, pwd, uid, sdkType and loginTime. Reads return the list
 * sorted newest login first, so a caller can take the first entry as the most recent account.
 */
package com.ralvenor.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ralvenor.sdk.module.GameSDKDataConfig;
import com.ralvenor.sdk.module.login.entity.AccountBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Function:  账号历史操作类 增/删/改/查
 */
public class AccountUtils {

    /**
     * 保存账号：已存在的同 uid 或同用户名账号会被更新并移到列表末尾，否则追加
     */
    public static void addAccountToFile(Context context, AccountBean user) {

        // The list comes back sorted by login time, newest first. It is null when nothing is
        // stored or when the stored string fails to parse.
        List<AccountBean> userList = getAccountsFromFile(context);

        if (userList != null) {
            boolean isChange = false;
            for (int i = 0; i < userList.size(); i++) {
                // A matching uid takes priority. The stored entry gets the new fields and moves to
                // the end of the list; reads re-sort by loginTime anyway.
                if (userList.get(i).getUserID().equals(user.getUserID())) {
                    AccountBean user1 = userList.get(i);
                    userList.remove(i);
                    user1.setPassword(user.getPassword());
                    user1.setUserName(user.getUserName());
                    user1.setSdkType(user.getSdkType());
                    user1.setUserID(user.getUserID());
                    user1.setLoginTime(user.getLoginTime());
                    userList.add(user1);
                    isChange = true;

                    break;

                } else if (userList.get(i).getUserName().equals(user.getUserName()) && !userList.get(i).getUserID().equals(user.getUserID())) {
                    // The same user name under a different uid rewrites that entry with the new
                    // uid, so one name keeps one saved slot.
                    AccountBean user1 = userList.get(i);
                    userList.remove(i);
                    user1.setPassword(user.getPassword());
                    user1.setUserName(user.getUserName());
                    user1.setSdkType(user.getSdkType());
                    user1.setUserID(user.getUserID());
                    user1.setLoginTime(user.getLoginTime());
                    userList.add(user1);
                    isChange = true;
                }
            }
            // Neither uid nor name matched, so the account is appended as a new entry.
            if (!isChange) {
                userList.add(user);
            }


        } else {
            // 没有已保存的账号，新建列表
            userList = new ArrayList<AccountBean>();
            userList.add(user);
        }

        // The whole list is rewritten on every save; the stored string is never patched in part.
        GameSDKDataConfig.setAccountList(context, userListToString(userList));
    }

    /**
     * 读取已保存的账号列表，按登录时间降序排列
     */
    public static List<AccountBean> getAccountsFromFile(Context context) {
        String userInfo = GameSDKDataConfig.getAccountList(context);
        // An empty or missing stored string means there is no history, and callers treat the null
        // result as no saved accounts.
        if (TextUtils.isEmpty(userInfo)) {
            return null;
        }
        List<AccountBean> userList = new ArrayList<>();
        try {
            // stringToUserList catches its own parse errors and returns null, so a corrupt string
            // also yields null here; the sort skips a null list.
            userList = stringToUserList(userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: login times 100, 300, 200 come back in the order 300, 200, 100.
        sortByLoginTimeDescending(userList);
        return userList;
    }

    /**
     * 删除登录账户
     *
     * @param context
     */
    public static void delAccountFromFile(Context context, String username, String uid) {
        List<AccountBean> userList = getAccountsFromFile(context);
        if (userList == null) {
            return;
        }
        List<AccountBean> list = new ArrayList<>();
        for (AccountBean accountBean : userList) {
            // An entry is dropped only when both user name and uid match; an entry that matches
            // just one of them is kept.
            if (accountBean.getUserName().equals(username) && accountBean.getUserID().equals(uid)) {

            } else {
                list.add(accountBean);
            }
        }
        // If the last account was removed, userListToString returns null for the empty list, and
        // that null is what gets stored.
        GameSDKDataConfig.setAccountList(context, userListToString(list));
    }

    /**
     * 是否存在已保存的登录账户
     *
     * @param context
     */
    public static boolean haveAccount(Context context) {
        // Returns true whenever the stored string parses, even when its account array is empty.
        List<AccountBean> userList = getAccountsFromFile(context);
        if (userList == null) {
            return false;
        }
        return true;
    }

    private static List<AccountBean> stringToUserList(String userInfo) {
        List<AccountBean> accounts = new ArrayList<>();
        JSONObject rootObject = null;
        try {
            rootObject = new JSONObject(userInfo);
            accounts = new ArrayList<>();
            // getJSONArray throws when the "account" key is missing, which lands in the catch and
            // returns null.
            JSONArray jsonArray = rootObject.getJSONArray("account");

            //将json中的用户集合解析出来
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject userObject = jsonArray.getJSONObject(i);
                AccountBean u = new AccountBean();
                // A missing field reads as empty (or 0), so one incomplete entry does not lose the
                // whole list.
                u.setUserName(userObject.optString("uname"));
                u.setPassword(userObject.optString("pwd"));
                u.setUserID(userObject.optString("uid"));
                u.setSdkType(userObject.optString("sdkType"));
                u.setLoginTime(userObject.optLong("loginTime"));
                accounts.add(u);
            }
            return accounts;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 将账号集合转为string
     */
    public static String userListToString(List<AccountBean> accounts) {
        try {
            // A null or empty list yields null rather than an empty JSON object, and JSON errors
            // also fall through to null.
            if (accounts != null && accounts.size() > 0) {
                JSONObject rootObject = new JSONObject();
                JSONArray array = new JSONArray();
                for (int i = 0; i < accounts.size(); i++) {
                    JSONObject userObject = new JSONObject();
                    // These keys must match the ones read in stringToUserList, or saved accounts
                    // lose fields on the next read.
                    userObject.put("pwd", accounts.get(i).getPassword());
                    userObject.put("uname", accounts.get(i).getUserName());
                    userObject.put("uid", accounts.get(i).getUserID());
                    userObject.put("loginTime", accounts.get(i).getLoginTime());
                    userObject.put("sdkType", accounts.get(i).getSdkType());
                    array.put(userObject);
                }
                rootObject.put("account", array);
                return rootObject.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }


    /**
     * 按照登录时间降序排列算法
     *
     * @param list
     */
    private static void sortByLoginTimeDescending(List<AccountBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        Collections.sort(list, new Comparator<AccountBean>() {
            @Override
            public int compare(AccountBean o1, AccountBean o2) {
                // The arguments are swapped to sort in descending order. Long.compare keeps large
                // time differences from overflowing, as a subtraction narrowed to int could.
                return Long.compare(o2.getLoginTime(), o1.getLoginTime());
            }
        });
    }
}
