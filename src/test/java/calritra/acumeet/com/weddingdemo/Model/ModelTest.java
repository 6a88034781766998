/*
 * Checks how Model reads JSON text. A nested object comes back as text that a new Model can parse,
 * and arrays give one Model per element, from text or from a JSONArray. Input that is not a single
 * object reads as empty fields. It also checks that AppStore gives an empty string for keys never
 * set or cleared.
 */
package calritra.acumeet.com.weddingdemo.Model;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Test
    public void nestedObjectsAreReadAgainFromTheirText() {
        Model membership = new Model("{\"_id\":\"m1\",\"teamId\":{\"_id\":\"t1\",\"title\":\"Bride's Side\"}}");
        assertEquals("m1", membership.getId());
        // getTeamId returns the nested object as text, which is parsed again. A missing
        // description reads as an empty string, not null.
        Model team = new Model(membership.getTeamId());
        assertEquals("t1", team.getId());
        assertEquals("Bride's Side", team.getTitle());
        assertEquals("", team.getDescription());
    }

    @Test
    public void arraysGiveOneModelEach() throws Exception {
        String json = "[{\"_id\":\"a\",\"amount\":500},{\"_id\":\"b\",\"paymentMethod\":\"UPI\"}]";
        Model[] fromText = new Model().getArray(json);
        Model[] fromArray = new Model().getArray(new JSONArray(json));
        assertEquals(2, fromText.length);
        // A number is read back as its text, here 500 as "500".
        assertEquals("500", fromText[0].getAmount());
        assertEquals("UPI", fromArray[1].getPaymentMethod());
    }

    @Test
    public void arrayOrBadTextGivesAnEmptyModel() {
        // An array where an object is expected, or text that is not JSON, gives empty fields
        // rather than an exception.
        assertEquals("", new Model("[{\"_id\":\"a\"}]").getId());
        assertEquals("", new Model("not json").getTitle());
        assertEquals(0, new Model().getArray("not json").length);
    }

    @Test
    public void unsetKeyReadsAsEmpty() {
        AppStore store = new AppStore(RuntimeEnvironment.getApplication());
        assertEquals("", store.getData("never_set"));
        store.setData("isLogin", "true");
        store.clearDataByKey("isLogin");
        assertEquals("", store.getData("isLogin"));
    }
}
