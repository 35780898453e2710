/*
 * Tests the app's network layer against the test backend server from AppTestBase. ApiManager's
 * fetch methods wrap each answer in a Resource, and the raw api gives a LiveData that sends its
 * call only once it is observed. Each test reads results through first(), which observes a
 * LiveData only until it holds a value. The first two tests cover three outcomes in turn: a parsed
 * success, the server's own refusal, and a transport failure. The failure is forced by stopping
 * the server, so server.stop() comes last.
 */
package com.dorteno.hsp.manyu;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.dorteno.hsp.manyu.entry.InformationBean;
import com.dorteno.hsp.manyu.entry.UserBean;
import com.dorteno.hsp.manyu.network.ResponseJson;

import org.junit.Test;

import java.util.HashMap;

import unnamed.ApiManager;
import unnamed.ApiResponse;
import unnamed.Resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class NetworkLayerTest extends AppTestBase {

    /**
     * Pairs alternate key and value. An odd count makes pairs[i + 1] run past the end and throw,
     * and a repeated key keeps its last value.
     */
    static HashMap<String, String> form(String... pairs) {
        HashMap<String, String> form = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) form.put(pairs[i], pairs[i + 1]);
        return form;
    }

    /** The first value the LiveData gives once observed. */
    static <T> T first(LiveData<T> live) {
        // The no-op observer only makes the LiveData active, which is what starts its work. If the
        // LiveData already holds a value, the wait ends at once and no new request is made.
        Observer<T> observer = value -> { };
        live.observeForever(observer);
        waitUntil(() -> live.getValue() != null);
        live.removeObserver(observer);
        return live.getValue();
    }

    @Test
    public void boundTaskGivesTheParsedDataTheServersErrorOrTheFailure() throws Exception {
        // user/login succeeds only for an account the server already holds, so logIn runs before
        // fetchUser.
        logIn("13800000001", "secret1");
        Resource<UserBean> ok = first(ApiManager.getInstance().fetchUser(form("username", "13800000001", "password", "secret1")));
        assertEquals(Resource.SUCCESS, ok.status);
        assertEquals("Login successful", ok.message);
        assertEquals("13800000001", ok.data.getPhone());
        // The returned token must be a live key in the server's session map, which ties it to this
        // login.
        assertNotNull(server.sessions.get(ok.data.getLogin_token()));

        Resource<UserBean> refused = first(ApiManager.getInstance().fetchUser(form("username", "13800000001", "password", "wrong")));
        // A wrong password makes the server answer status -1 with its message. That shows up as
        // ERROR with the same message and no data.
        assertEquals(Resource.ERROR, refused.status);
        assertEquals("Wrong account or password", refused.message);
        assertNull(refused.data);

        server.stop();
        // With the server stopped the call fails before any answer, yet the Resource still carries
        // a message.
        Resource<UserBean> failed = first(ApiManager.getInstance().fetchUser(form("username", "13800000001", "password", "secret1")));
        assertEquals(Resource.ERROR, failed.status);
        assertNotNull(failed.message);
    }

    @Test
    public void plainTaskGivesTheBeanTheServersErrorOrTheFailure() {
        Resource<InformationBean> ok = first(ApiManager.getInstance().fetchInformation(form("id", "3")));
        assertEquals(Resource.SUCCESS, ok.status);
        // information/detail answers with the bean itself, not a wrapped reply. The third seeded
        // article is expected to be id 3.
        assertEquals(server.information.getJSONObject(2).getString("title"), ok.data.getTitle());

        Resource<InformationBean> missing = first(ApiManager.getInstance().fetchInformation(form("id", "99")));
        assertEquals(Resource.ERROR, missing.status);
        // An unknown id gives HTTP 404 with the plain-text message as body, and the Resource
        // carries that text.
        assertEquals("No such article", missing.message);

        server.stop();
        Resource<InformationBean> failed = first(ApiManager.getInstance().fetchInformation(form("id", "3")));
        assertEquals(Resource.ERROR, failed.status);
        assertNotNull(failed.message);
    }

    @Test
    public void liveDataCallIsSentOnceWhenFirstObservedAndOtherTypesKeepRetrofitsAdapters() throws Exception {
        LiveData<ApiResponse<InformationBean>> live = ApiManager.getInstance().getApi().requestInformation(form("id", "1"));
        // Each information/detail request raises click by one. This direct post sees 121, so the
        // LiveData made above has not sent its call yet.
        assertEquals(121, post("information/detail", "id=1").getIntValue("click"));

        ApiResponse<InformationBean> answer = first(live);
        // Observing sends the call, giving 122.
        assertEquals("122", answer.body.getClick());
        first(live);
        // The second first() finds the value already set and sends nothing, so the next direct
        // post gives 123 rather than 124.
        assertEquals(123, post("information/detail", "id=1").getIntValue("click"));

        // execute() shows that a non-LiveData return type still gets a plain Retrofit Call,
        // answered synchronously. Its reported count must equal the first article's stored count
        // after the server raised it.
        ResponseJson share = ApiManager.getInstance().getApi().updateTranspond("", 0, 1, "en").execute().body();
        assertEquals(server.information.getJSONObject(0).getIntValue("transpond"), share.getData());
    }
}
