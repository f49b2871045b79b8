package my.com.belrofen.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import my.com.belrofen.TestServer;
import my.com.belrofen.bean.PaymentRequestBean;
import my.com.belrofen.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsers' own branches, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ReplyParsingTest {

    @Before
    public void startServer() {
        TestServer.start();
    }

    @Test
    public void anErrorEntryReachesTheCallerWithItsMessage() throws Exception {
        User user = LoginWebservice.getInstance().authenticateUser("demo@belrofen.example", "wrong");
        assertTrue(user.isError());
        assertFalse(user.getMessage().isEmpty());

        user = LoginWebservice.getInstance().authenticateUser("demo@belrofen.example", "demo1234");
        assertFalse(user.isError());
        assertEquals("demo@belrofen.example", user.getEmail());
    }

    @Test
    public void anEmptyListComesBackEmpty() throws Exception {
        assertTrue(GetPowerAlertNotices.getInstance().getNotices("K202", "").isEmpty());
        assertFalse(GetPowerAlertNotices.getInstance().getNotices("K101", "").isEmpty());
    }

    @Test
    public void aRefusedPayRequestCarriesItsErrorMsg() throws Exception {
        PaymentRequestBean bean = PaymentRequestPayBill.getInstance().openPaymentWindow("Aminah", "220001234501",
                "9000", "demo@belrofen.example", "0123456789", "00000000-0000-0000-0000-000000000002", "1");
        assertTrue(bean.isError());
        assertTrue(bean.getMessage().contains("5000"));
    }
}
