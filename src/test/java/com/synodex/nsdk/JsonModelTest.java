/*
 * Checks the conventions shared by the JSON models. buildJson leaves out empty and unset values,
 * and parseJson falls back to defaults for keys that are missing, null or of the wrong type. A
 * built object also parses back to the same field values.
 */
package com.synodex.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.synodex.nsdk.entity.BaseData;
import com.synodex.nsdk.entity.ExtentJSON;
import com.synodex.nsdk.entity.OrderStatus;
import com.synodex.nsdk.entity.PackageInfo_BY;
import com.synodex.nsdk.entity.PackageProbability;
import com.synodex.nsdk.entity.Result;
import com.synodex.nsdk.entity.Session;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonModelTest {

    @Test
    public void emptyValuesAreLeftOutAndMissingKeysTakeDefaults() throws Exception {
        Session session = new Session();
        session.userId = 7;
        session.userAccount = "";
        JSONObject built = session.buildJson();
        // An empty string counts as unset: userAccount "" is not written under "b", and sign,
        // never set, leaves "f" out.
        assertFalse(built.has("b"));
        assertFalse(built.has("f"));
        assertEquals(7, built.getInt("a"));

        Result result = new Result();
        result.parseJson(new JSONObject("{\"b\":null}"));
        // Without "a" the result code defaults to 1, not 0, so HttpClientFactory treats such an
        // answer as a failure; a JSON null under "b" gives "" rather than the text "null".
        assertEquals(1, result.resultCode);
        assertEquals("", result.resultDescr);

        BaseData data = new BaseData();
        data.parseJson(new JSONObject("{\"k\":\"not a number\"}"));
        // A string that is not a number leaves configFlag at 0 and keyWord at "".
        assertEquals(0, data.configFlag);
        assertEquals("", data.keyWord);

        OrderStatus order = new OrderStatus();
        order.parseJson(new JSONObject());
        assertEquals(1, order.state);
    }

    @Test
    public void whatIsBuiltParsesBack() throws Exception {
        Session session = new Session();
        session.userId = 10001;
        session.sign = "s1";
        Session parsedSession = new Session();
        parsedSession.parseJson(session.buildJson());
        assertEquals(10001, parsedSession.userId);
        assertEquals("s1", parsedSession.sign);

        OrderStatus order = new OrderStatus();
        order.orderId = "order1";
        // State 0 differs from the default of 1 seen above, so reading 0 back shows that a zero is
        // written rather than dropped as empty.
        order.state = 0;
        order.type = 1;
        order.deliveryAmount = 6;
        order.deliveryRewards = 2;
        OrderStatus parsedOrder = new OrderStatus();
        parsedOrder.parseJson(order.buildJson());
        assertEquals("order1", parsedOrder.orderId);
        assertEquals(0, parsedOrder.state);
        assertEquals(1, parsedOrder.type);
        assertEquals(6, parsedOrder.deliveryAmount);
        assertEquals(2, parsedOrder.deliveryRewards);

        Result result = new Result();
        // Likewise resultCode 0 must survive; if it were dropped, it would parse back as 1.
        result.resultCode = 0;
        result.resultDescr = "ok";
        Result parsedResult = new Result();
        parsedResult.parseJson(result.buildJson());
        assertEquals(0, parsedResult.resultCode);
        assertEquals("ok", parsedResult.resultDescr);

        ExtentJSON extent = new ExtentJSON();
        extent.str = "x";
        extent.operator = 3;
        ExtentJSON parsedExtent = new ExtentJSON();
        parsedExtent.parseJson(extent.buildJson());
        assertEquals(3, parsedExtent.operator);

        PackageProbability probability = new PackageProbability();
        probability.probability = Arrays.asList("p1", "p2");
        PackageProbability parsedProbability = new PackageProbability();
        // The round trip goes through toString so the list arrives as a real JSON array; parsing
        // exposes it as msg, the array's JSON text.
        parsedProbability.parseJson(new JSONObject(probability.buildJson().toString()));
        assertEquals("[\"p1\",\"p2\"]", parsedProbability.msg);

        PackageInfo_BY info = new PackageInfo_BY();
        info.probability = Arrays.asList("p1", "p2");
        PackageInfo_BY parsedInfo = new PackageInfo_BY();
        parsedInfo.parseJson(new JSONObject(info.buildJson().toString()));
        assertEquals("[\"p1\",\"p2\"]", parsedInfo.msg);
    }
}
