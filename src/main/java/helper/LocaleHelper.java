/*
 * Wraps one private SharedPreferences file and a single editor for it. Getters read stored strings
 * with a fixed default, and setters write one key and commit at once. The session values (token,
 * ids, estate) and the language share this one file, so replacing or clearing it affects both.
 */
package helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and user session, one getter per stored value. Values are written
 * through editor and committed by the caller, or through the setters below.
 */
public class LocaleHelper {

    /**
     * Public so callers can read keys that have no getter, as ShoppingActivity does with its link
     * keys.
     */
    public SharedPreferences preferences;
    /**
     * One editor for the object's lifetime. Edits put through it directly stay pending until some
     * commit runs, including the commit inside put.
     */
    public SharedPreferences.Editor editor;

    public LocaleHelper(Context context) {
        preferences = context.getSharedPreferences("LocaleHelper", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Defaults apply when a key was never written. Language is "zh" and language id is "1". The
     * standalone flag and the company and estate ids are "0". Everything else is an empty string.
     */
    public String getLanguage() { return preferences.getString("DeviceLang", "zh"); }
    public String getLanguageId() { return preferences.getString("DeviceLangId", "1"); }
    public String getUserPushId() { return preferences.getString("DeviceToken", ""); }
    /**
     * An empty token is what ShoppingActivity.onResume checks to decide whether to run the update
     * check.
     */
    public String getUserToken() { return preferences.getString("UserToken", ""); }
    public String getUserId() { return preferences.getString("UserId", ""); }
    public String getUserType() { return preferences.getString("UserType", ""); }
    public String getUserName() { return preferences.getString("UserName", ""); }
    public String getUserPhone() { return preferences.getString("MemberPhone", ""); }
    public String getIsStandalone() { return preferences.getString("UserIsStandalone", "0"); }
    public String getCompanyId() { return preferences.getString("UserCompanyId", "0"); }
    public String getEstateId() { return preferences.getString("UserEstateId", "0"); }
    public String getUserEstateJson() { return preferences.getString("UserEstate", ""); }
    public String getEstateName() { return preferences.getString("UserEstateName", ""); }
    public String getEstateLogo() { return preferences.getString("UserEstateLogo", ""); }
    public String getEstateBg() { return preferences.getString("UserEstateBg", ""); }
    public String getUserBlockId() { return preferences.getString("UserBlock", ""); }
    public String getUserFloor() { return preferences.getString("UserFloor", ""); }
    public String getUnitName() { return preferences.getString("UserUnit", ""); }
    public String getUserShop() { return preferences.getString("UserShop", ""); }
    public String getUserLock() { return preferences.getString("UserLock", ""); }
    public String getUserNewsBlock() { return preferences.getString("UserNewsBlock", ""); }
    public String getUserNewsBlockName() { return preferences.getString("UserNewsBlockName", ""); }
    public String getButtonBackground() { return preferences.getString("UserButtonBg", ""); }

    /**
     * Setters store under keys that differ from their names. The company name goes to
     * UserCompanyName, and the En and Tc estate names go to UserEstateEnName and UserEstateTcName.
     */
    public void setUserToken(String value) { put("UserToken", value); }
    public void setCompanyId(String value) { put("UserCompanyId", value); }
    public void setCompanyName(String value) { put("UserCompanyName", value); }
    public void setEstateId(String value) { put("UserEstateId", value); }
    public void setEstateName(String value) { put("UserEstateName", value); }
    public void setEstateNameEn(String value) { put("UserEstateEnName", value); }
    public void setEstateNameTc(String value) { put("UserEstateTcName", value); }
    public void setEstateLogo(String value) { put("UserEstateLogo", value); }
    public void setEstateBg(String value) { put("UserEstateBg", value); }

    private void put(String key, String value) {
        editor.putString(key, value);
        // commit() writes synchronously on the calling thread. It also saves every other pending
        // edit on the shared editor, so each setter call is one disk write.
        editor.commit();
    }
}
