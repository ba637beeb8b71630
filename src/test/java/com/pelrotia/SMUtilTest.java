package com.pelrotia;

import static org.junit.Assert.assertEquals;

import com.pelrotia.model.ChannelMode;
import com.pelrotia.util.SMMD5Util;
import com.pelrotia.util.SMParamUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SMUtilTest {

    @Test
    public void toMD5GivesThirtyTwoHexDigitsWithLeadingZeros() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", SMMD5Util.toMD5(""));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", SMMD5Util.toMD5("a"));
    }

    @Test
    public void getParamFromJsonAndGetErrMsgFallBackInOrder() {
        assertEquals("5", SMParamUtil.getParamFromJson("{\"P_ChannelId\":5}", "P_ChannelId"));
        assertEquals("", SMParamUtil.getParamFromJson("{\"flag\":\"1\"}", "type"));
        assertEquals("", SMParamUtil.getParamFromJson("not json", "flag"));
        assertEquals("a", SMParamUtil.getErrMsg("{\"err_msg\":\"a\",\"errorMessage\":\"b\",\"message\":\"c\"}"));
        assertEquals("b", SMParamUtil.getErrMsg("{\"err_msg\":\"\",\"errorMessage\":\"b\",\"message\":\"c\"}"));
        assertEquals("c", SMParamUtil.getErrMsg("{\"message\":\"c\"}"));
        assertEquals("发送支付请求失败", SMParamUtil.getErrMsg(""));
    }

    @Test
    public void string2ListKeepsEveryTypedChannel() {
        List<ChannelMode> channels = SMParamUtil.string2List("[{\"P_ChannelId\":\"1\",\"type\":\"alipaywap\",\"req_url\":\"http://h\"},"
                + "{\"P_ChannelId\":\"2\",\"type\":\"\"},{\"P_ChannelId\":\"3\",\"type\":\"quickpay\"},"
                + "{\"type\":\"wechatwap\"},{\"P_ChannelId\":\"5\",\"type\":\"wechatwap\"}]");
        assertEquals(4, channels.size());
        assertEquals("alipaywap", channels.get(0).getType());
        assertEquals("http://h", channels.get(0).getParams().get("req_url"));
        assertEquals("quickpay", channels.get(1).getType());
        assertEquals("wechatwap", channels.get(3).getType());
        assertEquals(0, SMParamUtil.string2List(" [{\"P_ChannelId\":\"1\",\"type\":\"quickpay\"}]").size());
    }

    @Test
    public void str2MapAndGetParamFromMapReadEveryKeyIgnoringCase() {
        Map<String, String> params = SMParamUtil.Str2Map("{\"Req_Url\":\"http://h\",\"fee\":12,\"extra\":{\"a\":1}}");
        assertEquals("{\"a\":1}", params.get("extra"));
        assertEquals("12", SMParamUtil.getParamFromMap(params, "FEE"));
        assertEquals("http://h", SMParamUtil.getParamFromMap(params, "req_url"));
        assertEquals("", SMParamUtil.getParamFromMap(params, "type"));
        assertEquals("", SMParamUtil.getParamFromMap(null, "type"));
        assertEquals(new HashMap<String, String>(), SMParamUtil.Str2Map("[1]"));
    }
}
