package com.nq.mdm.f.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;

import com.nq.mdm.network.response.model.AppInfo;
import com.nq.mdm.network.response.model.Option;
import com.nq.mdm.network.response.model.PolicyHolder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xml.sax.SAXException;

/** The reply frame and the parts of a reply, including the replies that must be refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResponseParserTest {

    private static byte[] reply(int command, String xml) throws Exception {
        byte[] body = xml.getBytes("UTF-8");
        return ByteBuffer.allocate(8 + body.length).order(ByteOrder.LITTLE_ENDIAN).putInt(command)
                .putInt(body.length).put(body).array();
    }

    @Test
    public void cutFramesAndRepliesWithoutOperIdAreRefused() throws Exception {
        byte[] whole = reply(3002, "<Response><OperID><Result>1</Result></OperID></Response>");
        byte[] cut = new byte[whole.length - 3];
        System.arraycopy(whole, 0, cut, 0, cut.length);
        try {
            new ResponseParser().parse(cut);
            fail("cut frame accepted");
        } catch (IOException expected) {
        }
        try {
            new ResponseParser().parse(reply(3002, "<Response><Profile><Name>x</Name></Profile></Response>"));
            fail("reply without OperID accepted");
        } catch (SAXException expected) {
        }
    }

    @Test
    public void eachPartParserSeesOnlyItsOwnElement() throws Exception {
        // An AppliStra Item has no Name attribute (CircleOperoParser would fail on it), and a Size
        // after ClientUpgrade belongs to the app, not to the release.
        PolicyHolder holder = new ResponseParser().parse(reply(3112, "<Response>"
                + "<OperID><ClientUID>U1</ClientUID><FlowNum>5</FlowNum><Result>4</Result></OperID>"
                + "<NextAction><Cmd>3110</Cmd><FlowNum>6</FlowNum></NextAction>"
                + "<ClientUpgrade><LatestVersionCode>9</LatestVersionCode><Size>100</Size></ClientUpgrade>"
                + "<AppliStra><DownVersion>2</DownVersion><Item><StraName>s</StraName></Item></AppliStra>"
                + "<AppList TotalCount=\"1\"><App><AppId>3</AppId><Size>7</Size></App></AppList>"
                + "</Response>"));
        assertEquals(4, holder.status.code);
        assertEquals("U1", holder.status.userId);
        assertEquals(5, holder.status.flowNum);
        assertEquals(3110, holder.counts.total);
        assertEquals(6, holder.counts.success);
        assertEquals(100, holder.release.size);
        assertEquals(1, holder.group.total);
        assertNull(holder.deviceInfo);
        assertNull(holder.profile);
    }

    @Test
    public void textAroundAnEntityIsKeptWhole() throws Exception {
        // SAX hands the text before, at and after &amp; over in separate chunks
        PolicyHolder update = new ResponseParser().parse(reply(3115, "<Response><OperID><Result>1</Result></OperID>"
                + "<ClientUpgrade><LatestVersionCode>9</LatestVersionCode>"
                + "<StoreURL>http://h/c.apk?a=1&amp;b=2</StoreURL></ClientUpgrade></Response>"));
        assertEquals("http://h/c.apk?a=1&b=2", update.release.url);

        // an empty WifiDownload does not end the list
        PolicyHolder list = new ResponseParser().parse(reply(1001, "<Response><OperID><Result>1</Result></OperID>"
                + "<AppList TotalCount=\"1\"><App><AppId>3</AppId><Title>Mail &amp; Calendar</Title>"
                + "<WifiDownload/></App></AppList></Response>"));
        assertEquals("Mail & Calendar", ((AppInfo) list.group.items.get(0)).name);

        PolicyHolder categories = new ResponseParser().parse(reply(1003, "<Response><OperID><Result>1</Result></OperID>"
                + "<Categories><Category><id>7</id><name>Tools &amp; Office</name></Category></Categories></Response>"));
        assertEquals("Tools & Office", ((Option) categories.items.get(0)).label);
    }
}
