/*
 * Drives EssenAppWebService against a local server that is started fresh for each test and stopped
 * after it. Each test checks the code its callback receives: 1 for a registered token, -2 for an
 * empty token, -200 for an unreachable server and -201 for a failed answer.
 */
package com.belvovex.libs.webservices;

import com.belvovex.app.AppRunner;
import com.belvovex.app.ws.EssenAppRequest;
import com.belvovex.app.ws.EssenAppWebService;
import com.belvovex.app.ws.Parameters;
import com.belvovex.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The three ways a call ends, as EssenAppWebService reads them. */
@RunWith(RobolectricTestRunner.class)
public class AsyncWebServiceTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.standIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int register(String token) throws Exception {
        // A one-slot array lets the callback lambda, which can only capture effectively final
        // locals, hand the code back; null means no answer has come yet.
        final Integer[] answer = new Integer[1];
        new EssenAppWebService(RuntimeEnvironment.getApplication(), code -> answer[0] = code)
                .Load(RuntimeEnvironment.getApplication(), new EssenAppRequest(token, "Google", "AR"));
        // Blocks until the callback has stored a code, so the value read below is the call's
        // answer.
        AppRunner.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void answerOfTheServerReachesTheCaller() throws Exception {
        assertEquals(1, register("token-1"));
        assertEquals("token-1", server.received("essenAppData").get(0).getString("token"));
        assertEquals(-2, register(""));
    }

    @Test
    public void unreachableServerIsAConnectionError() throws Exception {
        server.stop();
        assertEquals(-200, register("token-1"));
    }

    @Test
    public void failedAnswerHasNoBody() throws Exception {
        // Points the service at a path the server does not serve, so the call gets a failed answer
        // with no body.
        Parameters.WEBSERVICE_URL = server.url() + "missing/";
        assertEquals(-201, register("token-1"));
    }
}
