/*
 * Reads and writes the current user's fields in one private SharedPreferences file, named by
 * PREFS_NAME. UserSession instances only read. All writes go through UserSessionBuilder, which
 * collects changes on a single Editor and applies them with save, and saveUser uses it to write a
 * whole UserBean at once. Both open the same file, so a UserSession getter sees any value a
 * builder has saved.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorteno.hsp.manyu.entry.UserBean;

/**
 * The stored session of the logged-in user, kept in SharedPreferences. Getters read the current
 * value on every call and give "" (or 0) when nothing is stored; an empty token means logged out.
 */
public class UserSession {
    public static final String PREFS_NAME = "user_session";

    /**
     * Kept for the object's lifetime; each getter queries it again, so values saved later are
     * picked up without a new instance.
     */
    public SharedPreferences preferences;

    public UserSession(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getToken() {
        return preferences.getString("login_token", "");
    }

    public String getPhone() {
        return preferences.getString("phone", "");
    }

    public String getNickname() {
        return preferences.getString("nickname", "");
    }

    public String getHeadUrl() {
        return preferences.getString("headUrl", "");
    }

    public String getPosition() {
        return preferences.getString("position", "");
    }

    public String getCity() {
        return preferences.getString("city", "");
    }

    public String getCompany() {
        return preferences.getString("company", "");
    }

    public int getLoginState() {
        return preferences.getInt("loginstate", 0);
    }

    /**
     * Stores every field of the bean; null fields are removed, so an empty bean logs the user out.
     */
    public static void saveUser(UserBean user, Context context) {
        // All twelve fields go into one editor and one apply, so they change together.
        UserSessionBuilder builder = UserSessionBuilder.create(context);
        builder.setUserId(user.getId());
        builder.setUid(user.getUid());
        builder.setUsername(user.getUsername());
        // getToken reads the same "login_token" key this setter writes.
        builder.setLoginToken(user.getLogin_token());
        builder.setSalt(user.getSalt());
        builder.setLoginState(user.getLoginstate());
        builder.setPhone(user.getPhone());
        builder.setNickname(user.getNickname());
        builder.setCity(user.getCity());
        builder.setCompany(user.getCompany());
        builder.setPosition(user.getPosition());
        builder.setHeadUrl(user.getHeadUrl());
        builder.save();
    }

    /**
     * Changes some fields of the stored session; fields that are not set keep their value.
     */
    public static class UserSessionBuilder {
        /**
         * One editor per builder. The setters only stage changes, and nothing reaches storage
         * until save, so a builder dropped without save changes nothing.
         */
        public SharedPreferences.Editor editor;

        public UserSessionBuilder(Context context) {
            editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        }

        public static UserSessionBuilder create(Context context) {
            return new UserSessionBuilder(context);
        }

        public void setUserId(int id) {
            editor.putInt("id", id);
        }

        public void setUid(String uid) {
            // putString with null removes the key, after which the UserSession getters fall back
            // to "".
            editor.putString("uid", uid);
        }

        public void setUsername(String username) {
            editor.putString("username", username);
        }

        public void setLoginToken(String token) {
            editor.putString("login_token", token);
        }

        public void setSalt(String salt) {
            editor.putString("salt", salt);
        }

        public void setLoginState(int state) {
            editor.putInt("loginstate", state);
        }

        public void setPhone(String phone) {
            editor.putString("phone", phone);
        }

        public void setNickname(String nickname) {
            editor.putString("nickname", nickname);
        }

        public void setCity(String city) {
            editor.putString("city", city);
        }

        public void setCompany(String company) {
            editor.putString("company", company);
        }

        public void setPosition(String position) {
            editor.putString("position", position);
        }

        public void setHeadUrl(String headUrl) {
            editor.putString("headUrl", headUrl);
        }

        public void save() {
            // apply updates the in-memory values at once and writes to disk in the background
            // without reporting failure; calling save again applies any changes staged since.
            editor.apply();
        }
    }
}
