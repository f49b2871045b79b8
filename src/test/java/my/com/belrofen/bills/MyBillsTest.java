/*
 * Robolectric tests of the My Bills flows against a fresh ReplacementServer for each test. They
 * cover the account list, adding an account as owner or tenant with a consent dialog, deleting by
 * long press, the account detail and meter reading, paying by card or through the browser, the
 * rating prompt, and the bill and payment histories. setUp gives every test a new server, inline
 * AsyncTask execution and a signed-in seed user. The helpers open each next screen from the intent
 * the previous one started, so navigation follows the app's own path. Tests read the server's
 * public collections to check side effects and change them to simulate other devices or a lost
 * session.
 */
package my.com.belrofen.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import my.com.belrofen.Adapter.MyBillsAccountAdapter;
import my.com.belrofen.BelroFenApplication;
import my.com.belrofen.R;
import my.com.belrofen.TestServer;
import my.com.belrofen.activity.GetReceiptBrowserActivity;
import my.com.belrofen.activity.MyBillsAccountsActivity;
import my.com.belrofen.activity.MyBillsBillHistoryActivity;
import my.com.belrofen.activity.MyBillsDetailRegisteredActivity;
import my.com.belrofen.activity.MyBillsDetailUnregisteredActivity;
import my.com.belrofen.activity.MyBillsPaymentHistoryActivity;
import my.com.belrofen.activity.MyBillsRegisterUserActivity;
import my.com.belrofen.activity.MyBillsUnregisterUserActivity;
import my.com.belrofen.activity.NavigationDrawerActivity;
import my.com.belrofen.activity.PaymentHistoryActivity;
import my.com.belrofen.activity.PaymentHistoryDetailActivity;
import my.com.belrofen.activity.PaymentWebViewActivity;
import my.com.belrofen.bean.MyBillsAccountBean;
import my.com.belrofen.bean.User;
import my.com.belrofen.sqlite.DatabaseHelper;
import my.com.belrofen.util.ApplicationData;
import my.com.belrofen.util.CommonActions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

/** The My Bills jobs, from drawer row 2, against the replacement server's seed. */
@RunWith(RobolectricTestRunner.class)
public class MyBillsTest {

    /**
     * The seed user whose links fill the list. signIn puts it in ApplicationData, and openAddForm
     * checks that the add form's intent carries it as "userID".
     */
    private static final String USER = "00000000-0000-0000-0000-000000000002";
    private static final String HOUSE = "220001234501"; // owned, 134.60 due
    /**
     * A new instance for each test. Tests read and change its users, links and payments directly.
     */
    private ReplacementServer server;

    @Before
    public void setUp() {
        // TestServer.start also drops the app's singletons, so no signed-in user or cached data
        // carries over from an earlier test.
        server = TestServer.start();
        // Background work runs at execute(). Results posted back to the main thread reach the
        // screen on the next idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        signIn(USER);
    }

    @After
    public void tearDown() {
        // Stopping releases the loopback port before the next test starts its own server.
        server.stop();
    }

    // ---- account list, add, remove

    @Test
    public void accountListShowsLinkedAccountsOrTheEmptyView() {
        Activity list = myBills();
        // The two seed links come back in server order. Each row's paid and owner icons are
        // checked by the drawable resource they were created from.
        assertRow(list, 0, "My house", "RM 134.60", R.drawable.msg_read, R.drawable.registered_user);
        assertRow(list, 1, "Rented shop", "RM 0.00", R.drawable.msg_unread, R.drawable.registered_user_grey);

        // A user with no links: the list comes back empty and the list's empty view is shown in
        // its place.
        ReplacementServer.User fresh = new ReplacementServer.User();
        fresh.id = "new-user";
        fresh.email = "new@belrofen.example";
        server.users.put(fresh.email, fresh);
        signIn(fresh.id);
        list = myBills();
        assertEquals(0, list(list).getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void accountAmountNotAsCurrencyAndNumberIsShownAsItCame() {
        // The adapter shows the amount text exactly as it came. "134.6" is not padded to two
        // decimals, and "RM " or "RM n/a" are not rejected.
        Activity list = myBills();
        ArrayList<MyBillsAccountBean> rows = new ArrayList<>();
        for (String amount : new String[]{"134.6", "RM ", "RM n/a"}) {
            MyBillsAccountBean row = new MyBillsAccountBean();
            row.setAccountAmount(amount);
            rows.add(row);
        }
        MyBillsAccountAdapter adapter = new MyBillsAccountAdapter(list, rows);
        for (int i = 0; i < rows.size(); i++)
            assertEquals(rows.get(i).getAccountAmount(), ((TextView) adapter.getView(i, null, list(list))
                    .findViewById(R.id.outstanding_amount)).getText().toString());
    }

    @Test
    public void olderAccountsScreenListsTheSignedInUsersAccounts() {
        // This screen loads the signed-in user's accounts itself, with no extras in its intent.
        Activity accounts = Robolectric.buildActivity(MyBillsAccountsActivity.class).setup().get();
        idle();
        assertEquals(2, list(accounts).getAdapter().getCount());
        // Tapping row 0 passes that row's account number on as "accountNum".
        list(accounts).performItemClick(list(accounts).getChildAt(0), 0, 0);
        assertEquals(HOUSE, shadowOf(accounts).getNextStartedActivity().getStringExtra("accountNum"));
    }

    @Test
    public void addAsOwnerLinksTheAccountAfterConsent() {
        Activity list = myBills();
        Activity form = openAddForm(list, R.id.registered_user, MyBillsRegisterUserActivity.class);
        // Next on an empty form stops at the account number field with the required-field error.
        shadowOf(form).clickMenuItem(R.id.action_next);
        assertEquals(form.getString(R.string.error_field_required), edit(form, R.id.tnb_bill_account_number).getError());

        // With valid owner details the server answers with a consent dialog that names the account
        // holder. Accepting it links the account and returns the new row to the list.
        fill(form, R.id.tnb_bill_account_number, "220001234503", R.id.account_owner_ic_number, "880808-08-8888",
                R.id.account_description, "Parents");
        accept(form, "Siti Aminah binti Omar");
        assertAdded(list, form, "Parents", R.drawable.registered_user);
    }

    @Test
    public void addAsTenantLinksTheAccountAfterConsent() {
        Activity list = myBills();
        Activity form = openAddForm(list, R.id.unregistered_user, MyBillsUnregisterUserActivity.class);
        fill(form, R.id.tnb_bill_account_number, "220001234504", R.id.account_contract_number, "C1000004",
                R.id.name_description, "Office");
        accept(form, "Rajesh a/l Kumar");
        assertAdded(list, form, "Office", R.drawable.registered_user_grey);
    }

    @Test
    public void refusedOrDeclinedConsentLinksNothing() {
        // The link count is taken first, so the end of the test can show that no path here added a
        // link.
        int links = server.links.size();
        Activity owner = openAddForm(myBills(), R.id.registered_user, MyBillsRegisterUserActivity.class);
        // A wrong IC number makes the server refuse, and its message appears in an Error dialog.
        fill(owner, R.id.tnb_bill_account_number, "220001234503", R.id.account_owner_ic_number, "000000-00-0000",
                R.id.account_description, "Parents");
        assertError("The IC number does not match the holder of account 220001234503.");
        // Retyping the correct IC brings up the consent dialog again.
        fill(owner, R.id.tnb_bill_account_number, "220001234503", R.id.account_owner_ic_number, "880808-08-8888",
                R.id.account_description, "Parents");
        // Linked meanwhile from another device: the add itself is refused.
        ReplacementServer.Link other = new ReplacementServer.Link();
        // The extra link uses the first seed link's user for the account the form is adding. The
        // server therefore refuses the add at the moment consent is given.
        other.userId = server.links.get(0).userId;
        other.accNum = "220001234503";
        server.links.add(other);
        // Accepting consent now ends in the server's refusal, shown as a toast.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Account 220001234503 is already in your list.", ShadowToast.getTextOfLatestToast());
        // Removing the extra link restores the seed state for the tenant part of the test.
        server.links.remove(other);

        Activity tenant = openAddForm(myBills(), R.id.unregistered_user, MyBillsUnregisterUserActivity.class);
        // A wrong contract number makes the server refuse the tenant form, just as a wrong IC does
        // for the owner form.
        fill(tenant, R.id.tnb_bill_account_number, "220001234504", R.id.account_contract_number, "C9",
                R.id.name_description, "Office");
        assertError("The contract number does not match account 220001234504.");
        fill(tenant, R.id.tnb_bill_account_number, "220001234504", R.id.account_contract_number, "C1000004",
                R.id.name_description, "Office");
        // Declining consent links nothing and leaves the form open, so filling it again brings the
        // dialog back.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        fill(tenant, R.id.tnb_bill_account_number, "220001234504", R.id.account_contract_number, "C1000004",
                R.id.name_description, "Office");
        other.accNum = "220001234504";
        server.links.add(other);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Account 220001234504 is already in your list.", ShadowToast.getTextOfLatestToast());
        server.links.remove(other);
        // After every refusal, decline and cleanup, the server holds the same links it started
        // with.
        assertEquals(links, server.links.size());
        // No add succeeded, so neither form finished.
        assertTrue(!tenant.isFinishing() && !owner.isFinishing());
    }

    @Test
    public void addFormsWhoseAccountTypesFailedToLoadAskNoConsent() {
        Activity list = myBills();
        // Port 1 on loopback refuses connections, so both forms fail to load their account types.
        // Restoring the URL right after lets the later Next taps reach the server.
        System.setProperty("belrofen.base_url", "http://127.0.0.1:1/"); // the account types fail to load
        Activity owner = openAddForm(list, R.id.registered_user, MyBillsRegisterUserActivity.class);
        Activity tenant = openAddForm(list, R.id.unregistered_user, MyBillsUnregisterUserActivity.class);
        System.setProperty("belrofen.base_url", server.baseUrl());
        for (Activity form : new Activity[] {owner, tenant}) {
            int[] fields = form == owner ? new int[] {R.id.account_owner_ic_number, R.id.account_description}
                    : new int[] {R.id.account_contract_number, R.id.name_description};
            edit(form, R.id.tnb_bill_account_number).setText(form == owner ? "220001234503" : "220001234504");
            edit(form, fields[0]).setText(form == owner ? "880808-08-8888" : "C1000004");
            edit(form, fields[1]).setText("Shop");
            shadowOf(form).clickMenuItem(R.id.action_next);
            idle();
            // With no account types loaded, Next shows no consent dialog. The latest alert dialog
            // must therefore not be showing.
            assertFalse(dialog().isShowing());
        }
    }

    @Test
    public void longPressDeleteRemovesTheAccount() {
        Activity list = myBills();
        ListView listView = list(list);
        // The long press opens the context menu as a dialog.
        listView.getChildAt(1).performLongClick();
        shadowOf(dialog()).clickOnItem(0); // the context menu's "Delete"
        idle();
        // The list and the server both drop to the one remaining link.
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals(1, server.links.size());
    }

    // ---- account detail

    @Test
    public void ownerDetailShowsCurrentBillAndMoreInfoTabs() {
        // The owner detail shows the seed values for HOUSE: the holder, the charges, the amount
        // due and the last payment.
        Activity detail = ownerDetail();
        assertEquals("Aminah binti Abdullah", text(detail, R.id.account_name));
        assertEquals(HOUSE, text(detail, R.id.account_number));
        assertEquals("RM 134.60", text(detail, R.id.current_charges));
        assertEquals("RM 134.60", text(detail, R.id.total_payable_charges));
        // The amount-due text has a label before " : ", so only its ending is compared.
        assertTrue(text(detail, R.id.amount_due).endsWith(" : RM 134.60"));
        assertEquals("RM 120.10", text(detail, R.id.last_payment_amount));
        assertEquals("20/03/2025", text(detail, R.id.last_payment_date));
    }

    @Test
    public void ownerDetailTabsShowTheAccountAgainAfterARotation() {
        Activity list = myBills();
        list(list).performItemClick(list(list).getChildAt(0), 0, 0);
        // The controller is kept so the activity can be recreated as if the device rotated.
        ActivityController<MyBillsDetailRegisteredActivity> detail = Robolectric.buildActivity(
                MyBillsDetailRegisteredActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        idle();
        // This executor only collects tasks, so the reload after recreate() never runs. The values
        // checked below must come from state the activity kept across the rotation.
        ShadowPausedAsyncTask.overrideExecutor(new ArrayList<Runnable>()::add); // the reload is still on its way
        detail.recreate();
        assertEquals(HOUSE, text(detail.get(), R.id.account_number));
        assertEquals("RM 120.10", text(detail.get(), R.id.last_payment_amount));
    }

    @Test
    public void tenantDetailShowsTheCurrentBill() {
        Activity list = myBills();
        // Row 1 is the tenant-type link, so it opens the unregistered detail screen.
        list(list).performItemClick(list(list).getChildAt(1), 1, 1);
        Activity detail = next(list, MyBillsDetailUnregisteredActivity.class);
        assertEquals("220001234502", text(detail, R.id.account_number));
        assertEquals("RM 48.90", text(detail, R.id.current_charges));
        assertEquals("RM 0.00", text(detail, R.id.outstanding_charges));
        assertTrue(text(detail, R.id.amount_due).endsWith(" : RM 0.00"));
        // The tenant layout has no last-payment view at all.
        assertNull(detail.findViewById(R.id.last_payment_amount));
    }

    @Test
    public void billPdfOpensTheViewerOnTheAccountsBill() throws Exception {
        Activity detail = ownerDetail();
        detail.findViewById(R.id.billpdfview).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer's data URI carries the bill address URL-encoded after "url=". Decoding it
        // gives the server's bill endpoint with the API key and account number.
        String bill = URLDecoder.decode(view.getData().toString().split("url=")[1], "utf-8");
        assertEquals(server.baseUrl() + "GetBillPDF?apiKeyID=YOUR_API_KEY&accNum=" + HOUSE, bill);
    }

    @Test
    public void meterReadingShowsTheServersAnswerTitledByOutcome() {
        Activity detail = ownerDetail();
        detail.findViewById(R.id.smr).performClick();
        AlertDialog smr = dialog();
        // Submitting with an empty meter reader ID sets the required-field error on that field.
        smr.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(detail.getString(R.string.error_field_required), ((EditText) smr.findViewById(R.id.mro_id)).getError());
        // An accepted reading comes back under the title "SMR" with the server's message. A
        // reading below the last one comes back under "Error".
        submitReading(detail, "18300");
        assertEquals("SMR", shadowOf(dialog()).getTitle());
        assertEquals("Thank you. The reading 18300 kWh for account " + HOUSE + " has been received.",
                shadowOf(dialog()).getMessage());
        submitReading(detail, "100");
        assertEquals("Error", shadowOf(dialog()).getTitle());
        assertEquals("The reading 100 is lower than the last reading 18300.", shadowOf(dialog()).getMessage());
    }

    // ---- pay

    @Test
    public void payByCardGoesThroughTheGatewayToTheReceipt() throws Exception {
        Activity detail = ownerDetail();
        // The pay dialog prefills the amount due without the "RM" prefix.
        AlertDialog pay = payDialog(detail, "0123456789");
        assertEquals("134.60", ((EditText) pay.findViewById(R.id.amount)).getText().toString());
        // The neutral button is the card path, as the payment channel recorded on the server
        // shows.
        pay.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        // The last analytics hit's event label must be the credit card label, so the payment
        // choice is reported before the gateway opens.
        List<Map<String, String>> hits = BelroFenApplication.getInstance().getGoogleAnalyticsTracker().hits;
        assertEquals(detail.getString(R.string.label_credit_card), hits.get(hits.size() - 1).get("&el"));
        // peek rather than get leaves the intent queued, so next() below can still open the web
        // view from it.
        Intent started = shadowOf(detail).peekNextStartedActivityForResult().intent;
        String transId = started.getStringExtra("MERCHANT_TRANID");
        // The server keeps payments keyed by transaction ID. The channel shows which request the
        // app sent.
        assertEquals("Credit/Debit Card", server.payments.get(transId).channel); // paymentWithCC was sent
        Activity web = next(detail, PaymentWebViewActivity.class);

        // Robolectric's WebView loads nothing: fetch its page as the browser would, then hand the
        // redirect to its client.
        WebView webView = web.findViewById(R.id.webView);
        // The gateway page is the base URL with its service path replaced by the gateway page,
        // plus the order fields such as the amount.
        String gateway = shadowOf(webView).getLastLoadedUrl();
        assertTrue(gateway.startsWith(server.baseUrl().replace("my_billingssp.asmx/", "PaymentGateway.aspx?")));
        assertTrue(gateway.contains("AMOUNT=134.60"));
        // redirect() reads where the gateway sends the browser. Passing that address to the
        // client's onPageStarted lets the screen detect the return, set RESULT_OK and finish.
        String returnUrl = redirect(gateway);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, returnUrl, null);
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertTrue(web.isFinishing());

        // The detail screen gets the OK result and goes on to the receipt for the same
        // transaction.
        shadowOf(detail).receiveResult(started, Activity.RESULT_OK, null);
        Activity receipt = next(detail, GetReceiptBrowserActivity.class);
        assertEquals(transId, text(receipt, R.id.text11));
        // The receipt shows the status the server reports for this transaction.
        assertEquals(ReplacementServer.UNPAID, text(receipt, R.id.text1));
        assertEquals("134.60", text(receipt, R.id.text4));
        assertEquals("Credit/Debit Card", text(receipt, R.id.text10));
    }

    @Test
    public void payByFpxKeepsTheTransactionAndTheBrowserReturnsToItsReceipt() throws Exception {
        Activity detail = ownerDetail();
        AlertDialog pay = payDialog(detail, "0123456789");
        // The negative button hands the payment to an external browser. The transaction ID is kept
        // under the "transId" preference so the receipt can be found after the return.
        pay.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent browser = shadowOf(detail).getNextStartedActivity();
        String transId = new CommonActions(detail).getValueString("transId", "");
        assertEquals(server.baseUrl().replace("my_billingssp.asmx/", "PayRedirect.aspx?Param1=3&Param2=") + transId,
                browser.getDataString());

        // Walks the browser's path on the server: the redirect, then the page it lands on, which
        // must answer 200.
        fetch(redirect(browser.getDataString()));
        // The deep link must resolve through the manifest to the receipt screen, which then loads
        // the stored transaction.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("belrofen://receipt?transId=" + transId));
        assertEquals(GetReceiptBrowserActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(back, 0).activityInfo.name);
        Activity receipt = Robolectric.buildActivity(GetReceiptBrowserActivity.class, back).setup().get();
        idle();
        assertEquals(transId, text(receipt, R.id.text11));
        assertEquals(ReplacementServer.UNPAID, text(receipt, R.id.text1));
        assertEquals("FPX", text(receipt, R.id.text10));
    }

    @Test
    public void payDialogKeepsTheAmountBetween1And5000AndNeedsAPhone() {
        Activity detail = ownerDetail();
        AlertDialog pay = payDialog(detail, "");
        EditText amount = (EditText) pay.findViewById(R.id.amount);
        // Typing above 5000 clamps the text to "5000" and sets the maximum error.
        amount.setText("50001");
        assertEquals("5000", amount.getText().toString());
        assertEquals("Maximum amount can be RM 5000", amount.getError());
        // At 0.50 and with no phone, the card button sets both errors at once, keeps the dialog
        // open and starts nothing.
        amount.setText("0.50");
        pay.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals("Minimum amount should be RM 1", amount.getError());
        assertEquals(detail.getString(R.string.error_field_required),
                ((EditText) pay.findViewById(R.id.phone_number)).getError());
        assertTrue(pay.isShowing());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aPayRequestTheServerRefusesShowsItsMessage() {
        Activity detail = ownerDetail();
        // With the users cleared, the server refuses the pay request, and the app shows the
        // server's message as a toast.
        server.users.clear(); // the service no longer knows the signed-in user
        payDialog(detail, "0123456789").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("Please log in again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void payWhileTheAccountDetailFailedToLoadOpensNothing() {
        Activity list = myBills();
        // The network is made to fail before either detail opens, so both details fail to load.
        // Pay bill must then show no dialog.
        System.setProperty("belrofen.base_url", "http://127.0.0.1:1/"); // the network is down
        list(list).performItemClick(list(list).getChildAt(0), 0, 0);
        Activity owner = next(list, MyBillsDetailRegisteredActivity.class);
        list(list).performItemClick(list(list).getChildAt(1), 1, 1);
        for (Activity detail : new Activity[] {owner, next(list, MyBillsDetailUnregisteredActivity.class)}) {
            shadowOf(detail).clickMenuItem(R.id.action_pay_bill);
            assertFalse(dialog().isShowing());
        }
    }

    @Test
    public void payDialogsTakeALoneDecimalPointAndDevicesWritingDecimalCommas() {
        // The default locale is shared by the whole JVM, so it is restored in finally to keep
        // later tests unaffected.
        Locale device = Locale.getDefault();
        // German formats write a decimal comma, yet the prefilled amount must still read "134.60".
        Locale.setDefault(Locale.GERMANY);
        try {
            // The tenant screen is built directly with the owner account's extras, so both screens
            // prefill the same amount.
            Activity tenant = Robolectric.buildActivity(MyBillsDetailUnregisteredActivity.class,
                    new Intent().putExtra("accountNum", HOUSE).putExtra("userID", USER)).setup().get();
            idle();
            for (Activity detail : new Activity[] {ownerDetail(), tenant}) {
                AlertDialog pay = payDialog(detail, "0123456789");
                EditText amount = pay.findViewById(R.id.amount);
                assertEquals("134.60", amount.getText().toString());
                // Clearing the field and then typing a lone "." must not throw. Pressing either
                // button is also safe, and the card button reports the minimum.
                amount.setText("");
                amount.setText(".");
                pay.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                pay.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
                assertEquals("Minimum amount should be RM 1", amount.getError());
                amount.setText("12.5");
                pay.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
                idle();
                // "12.5" is sent as "12.50", with a point and two decimals, even under the German
                // locale.
                assertEquals("12.50", shadowOf(detail).getNextStartedActivityForResult().intent.getStringExtra("AMOUNT"));
            }
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void theRatingPromptAsksBeforeOpeningTheStore() {
        // Three recorded bills meet RATE_APP_BILLS (3): the bill count is not below 3 and no
        // prompt has been recorded yet. showRateAppDialogBox therefore returns true once and
        // records it.
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 3; i++)
            db.createBill(HOUSE); // three bills paid in the app
        Activity receipt = Robolectric.buildActivity(GetReceiptBrowserActivity.class,
                new Intent().putExtra("transId", "BF202502140001")).setup().get();
        idle();
        assertEquals("BF202502140001", text(receipt, R.id.text11));
        // Nothing is opened until the user agrees in the prompt.
        assertNull(shadowOf(receipt).getNextStartedActivity());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Agreeing opens the store page for the app's package.
        assertEquals("market://details?id=my.com.belrofen", shadowOf(receipt).getNextStartedActivity().getDataString());
    }

    // ---- histories

    @Test
    public void billAndPaymentHistoryFromMoreInfo() {
        Activity detail = ownerDetail();
        detail.findViewById(R.id.bill_history).performClick();
        Activity bills = next(detail, MyBillsBillHistoryActivity.class);
        // The seed holds four bills and three payments for HOUSE. Row 0 of each list is checked by
        // its date and amount.
        assertEquals(4, list(bills).getAdapter().getCount());
        assertEquals("05/04/2025", rowText(bills, 0, android.R.id.text1));
        assertEquals("RM 134.60", rowText(bills, 0, android.R.id.text2));

        detail.findViewById(R.id.payment_history).performClick();
        Activity payments = next(detail, MyBillsPaymentHistoryActivity.class);
        assertEquals(3, list(payments).getAdapter().getCount());
        assertEquals("20/03/2025", rowText(payments, 0, android.R.id.text1));
        assertEquals("RM 120.10", rowText(payments, 0, android.R.id.text2));

        // An account the service has no bills for.
        Activity none = Robolectric.buildActivity(MyBillsBillHistoryActivity.class, new Intent()
                .putExtra("accountNum", "220009999999").putExtra("accountHolderName", "Nobody")).setup().get();
        // For an account with no bills the screen shows a not-found dialog, and its neutral button
        // closes the screen.
        idle();
        assertEquals(none.getString(R.string.prompt_not_fount), shadowOf(dialog()).getTitle());
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(none.isFinishing());
    }

    @Test
    public void leavingThePaymentHistoryWhileItLoadsClosesItsDialog() {
        List<Runnable> loading = new ArrayList<>();
        // Tasks are only collected, so the load stays pending and its progress dialog stays up.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        ActivityController<MyBillsPaymentHistoryActivity> history = Robolectric.buildActivity(
                MyBillsPaymentHistoryActivity.class, new Intent().putExtra("accountNum", HOUSE)
                        .putExtra("accountHolderName", "Aminah binti Abdullah")).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Destroying the screen while it loads must dismiss the progress dialog.
        history.pause().stop().destroy();
        assertFalse(progress.isShowing());
        // Running the held task afterwards finds it cancelled, so it never sets an adapter.
        loading.forEach(Runnable::run);
        idle();
        assertNull(list(history.get()).getAdapter());
    }

    @Test
    public void appPaymentHistoryListsAnAccountsPaymentsByMonth() {
        Activity list = myBills();
        // The app's own payment history lists accounts by name. Opening one groups its payments
        // under month headings.
        list.findViewById(R.id.my_bill_btn_payment_history).performClick();
        Activity accounts = next(list, PaymentHistoryActivity.class);
        assertEquals("My house", rowText(accounts, 0, android.R.id.text1));
        list(accounts).performItemClick(list(accounts).getChildAt(0), 0, 0);
        Activity detail = next(accounts, PaymentHistoryDetailActivity.class);
        assertEquals(1, list(detail).getAdapter().getCount());
        assertEquals("February 2025", rowText(detail, 0, android.R.id.text1));
        // Each payment row reads date and time, amount, and transaction ID, separated by two
        // spaces.
        assertEquals("14/02/2025 21:40:12  RM 98.75  BF202502140001", rowText(detail, 0, android.R.id.text2));
    }

    // ---- helpers

    private void signIn(String id) {
        // Only the ID and username are set. The tests need no other field of the user.
        User user = new User();
        user.setId(id);
        user.setUsername("demo@belrofen.example");
        ApplicationData.getInstance().setUser(user);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drawer row 2. */
    private static Activity myBills() {
        // fragment_id 2 opens the drawer's My Bills page.
        Activity a = Robolectric.buildActivity(NavigationDrawerActivity.class, new Intent().putExtra("fragment_id", 2))
                .setup().get();
        idle();
        return a;
    }

    private static Activity ownerDetail() {
        Activity list = myBills();
        list(list).performItemClick(list(list).getChildAt(0), 0, 0);
        return next(list, MyBillsDetailRegisteredActivity.class);
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The started intent must target the expected screen before that screen is built from it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return a;
    }

    private static AlertDialog dialog() {
        // Returns the most recently shown alert dialog from any screen, so each call sees the one
        // just opened.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.listView);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static EditText edit(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String rowText(Activity a, int row, int id) {
        // getChildAt works only for rows that are laid out. That holds for the short lists used
        // here.
        return ((TextView) list(a).getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void assertRow(Activity list, int row, String name, String amount, int paid, int owner) {
        View v = list(list).getChildAt(row);
        assertEquals(name, ((TextView) v.findViewById(R.id.account_name)).getText().toString());
        assertEquals(amount, ((TextView) v.findViewById(R.id.outstanding_amount)).getText().toString());
        // Compares which drawable resource each icon was made from, not the pixels.
        assertEquals(paid, shadowOf(((ImageView) v.findViewById(R.id.paid_status)).getDrawable()).getCreatedFromResId());
        assertEquals(owner, shadowOf(((ImageView) v.findViewById(R.id.account_status)).getDrawable()).getCreatedFromResId());
    }

    /** Menu "Add account", the "My Bills" dialog's choice, OK. */
    private static Activity openAddForm(Activity list, int choice, Class<? extends Activity> screen) {
        shadowOf(list).clickMenuItem(R.id.action_mybills_registered_new_account);
        AlertDialog chooser = dialog();
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK with no choice selected shows a toast and keeps the chooser. Choosing a type then
        // starts the form for a result.
        assertEquals("Please select at least one value.", ShadowToast.getTextOfLatestToast());
        ((android.widget.RadioButton) chooser.findViewById(choice)).setChecked(true);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Peeking leaves the intent queued for next() to open.
        Intent intent = shadowOf(list).peekNextStartedActivityForResult().intent;
        assertEquals(USER, intent.getStringExtra("userID"));
        return next(list, screen);
    }

    /** Fills the add form (three fields, then the first account type) and taps Next. */
    private static void fill(Activity form, int f1, String v1, int f2, String v2, int f3, String v3) {
        int[] fields = {f1, f2, f3};
        String[] values = {v1, v2, v3};
        for (int i = 0; i < 3; i++) { // typed key by key, as a user does
            edit(form, fields[i]).setText("");
            // Key events go through dispatchKeyEvent, so text watchers and input filters see each
            // character. Clearing first removes any earlier attempt.
            for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(values[i].toCharArray()))
                edit(form, fields[i]).dispatchKeyEvent(key);
        }
        ((Spinner) form.findViewById(R.id.account_type)).setSelection(1);
        shadowOf(form).clickMenuItem(R.id.action_next);
        idle();
    }

    private static void accept(Activity form, String holder) {
        assertTrue(shadowOf(dialog()).getMessage().toString().contains(holder));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(form.isFinishing());
        // The form finishes with result code 2, the code assertAdded hands back to the list.
        assertEquals(2, shadowOf(form).getResultCode());
    }

    private static void assertError(String message) {
        assertEquals("Error", shadowOf(dialog()).getTitle());
        assertEquals(message, shadowOf(dialog()).getMessage());
        // Dismissing the error dialog lets the same form be filled again.
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    }

    /** The form's result reaches the list, which reloads with the new account. */
    private static void assertAdded(Activity list, Activity form, String name, int owner) {
        // Result code 2 makes the list reload. The new account then appears as a third row with
        // its owner-type icon.
        shadowOf(list).receiveResult(form.getIntent(), 2, null);
        idle();
        assertEquals(3, list(list).getAdapter().getCount());
        assertEquals(name, rowText(list, 2, R.id.account_name));
        assertEquals(owner, shadowOf(((ImageView) list(list).getChildAt(2).findViewById(R.id.account_status))
                .getDrawable()).getCreatedFromResId());
    }

    private static void submitReading(Activity detail, String reading) {
        detail.findViewById(R.id.smr).performClick();
        AlertDialog smr = dialog();
        ((EditText) smr.findViewById(R.id.current_reading)).setText(reading);
        ((EditText) smr.findViewById(R.id.mro_id)).setText("MR07");
        smr.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Menu "Pay bill": the pay dialog with the phone typed in. */
    private static AlertDialog payDialog(Activity detail, String phone) {
        shadowOf(detail).clickMenuItem(R.id.action_pay_bill);
        AlertDialog pay = dialog();
        ((EditText) pay.findViewById(R.id.phone_number)).setText(phone);
        return pay;
    }

    /** Where the server sends the browser from this page. */
    private static String redirect(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the 302 answer and its Location header can be read.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        // The "\\A" delimiter reads the whole body as one token. ISO-8859-1 maps each byte to one
        // character.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "ISO-8859-1").useDelimiter("\\A")) {
            return s.next();
        }
    }
}
