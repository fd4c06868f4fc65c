/*
 * Drives the licence form of main under Robolectric and checks what it leaves behind. Starting
 * main must create the database tables and show the licence panel. The confirm button must check
 * the four fields before posting. The local key check, the expiry check, disassociation and the
 * registration flag are each checked against files in the app's internal storage and against
 * Tab_Parametri. Each test reads the server's request log, whose lines carry method, path, status
 * and a quoted body. The calls checked here are all answered 403, so the tests show what the form
 * keeps or drops after a refusal.
 */
package com.zenvonor.mapsponyexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The licence panel, the local licence check, the licence server calls and the registration log. */
public class LicenceTest extends AppTestBase {
    @Override
    protected String data() {
        // Seeds the server with only a technician PIN; no company or order data is given.
        return "{\"pinTecnico\":\"2468\"}";
    }

    private static File internal(String name) {
        // Resolves a name inside the application's internal files directory, where the tests place
        // License.key and ExpirationDate for the form to read.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    private static void write(String name, String text) throws Exception {
        // Overwrites the whole file with the UTF-8 bytes of text, creating it if absent; an empty
        // text leaves an empty file, which is one of the keys checked below.
        Files.write(internal(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The JSON body of a server log line. */
    private static JSONObject body(String line) throws Exception {
        // Skips past " body=" (6 characters) and reads the next JSON value. That value is a quoted
        // string, so the tokener yields the unescaped text, which is then parsed a second time as
        // an object.
        return new JSONObject((String) new JSONTokener(line.substring(line.indexOf(" body=") + 6)).nextValue());
    }

    private static String latestMessage() {
        // String.valueOf turns a null message into "null" instead of throwing, so a dialog with no
        // message fails the comparison rather than the test setup.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Gives a request, had one been sent, the time to reach the server. */
    private void settle() throws InterruptedException {
        // A one-element array lets the lambda count its calls. The condition turns true on the
        // 31st poll, so this waits a fixed number of polls rather than for an event, because here
        // the expected outcome is that nothing happens.
        int[] polls = {0};
        idleUntil(() -> ++polls[0] > 30);
    }

    /** A licenceform with no activity whose owner is the recorder, as syncservice makes one. */
    private static licenceform ownedBy(Recorder recorder) throws Exception {
        licenceform lf = new licenceform();
        // The recorder is passed as owner, so completion events such as
        // checkexpirationdate_completed land in recorder.events instead of reaching main.
        lf._initialize(main.processBA, recorder,
                AbsObjectWrapper.ConvertToWrapper(new ActivityWrapper(), (BALayout) null), "LM");
        return lf;
    }

    @Test
    public void startOpensTheDatabaseAndShowsTheLicencePanel() {
        main activity = startMain();
        // Exactly these fifteen tables must exist. The LIKE filter drops android_metadata, and
        // lowercase consegne sorts last because SQLite's default binary collation puts uppercase
        // letters first.
        assertEquals(Arrays.asList("AnEntCont_Contatti", "AnEntCont_Indirizzi", "Anagrafica_EntitaContabili",
                "Archivio_Utenti", "Flag_Azienda", "Gestione_Abil_Utenti", "Ordine_Det", "Ordine_Personalizzazioni",
                "Ordine_RigheLibere", "Ordine_RigheMultiple", "Ordine_Testa", "Ordine_Variazioni", "Reg_FondoCassa",
                "Tab_Parametri", "consegne"),
                column("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'android%' ORDER BY name"));
        licenceform lf = activity._licenceform;
        View shadow = lf._panelshadow.getObject();
        // The nesting is activity root, then the shadow panel, then the container, then the label,
        // four fields and button.
        assertSame(activity._activity.getObject(), shadow.getParent());
        assertEquals(View.VISIBLE, shadow.getVisibility());
        assertEquals("Inserire il vostro codice licenza:", lf._lbl_licence.getText());
        assertEquals("CONFERMA", lf._btn_conferma.getText());
        for (View v : new View[] {lf._lbl_licence.getObject(), lf._txt_space1.getObject(), lf._txt_space2.getObject(),
                lf._txt_space3.getObject(), lf._txt_space4.getObject(), lf._btn_conferma.getObject()})
            assertSame(lf._panelcontainer.getObject(), v.getParent());
        assertSame(shadow, lf._panelcontainer.getObject().getParent());
        assertEquals(View.VISIBLE, lf._panelcontainer.getObject().getVisibility());
    }

    @Test
    public void licenceEntrySendsTheLicenceAndClosesThePanelWhenRefused() throws Exception {
        main activity = startMain();
        licenceform lf = activity._licenceform;
        EditText f1 = lf._txt_space1.getObject();
        // Typed one character at a time, five characters leave four: the field caps its length at
        // four, so the fifth append is dropped.
        for (char c : "abcde".toCharArray())
            f1.append(String.valueOf(c));
        assertEquals("abcd", f1.getText().toString());
        // setText is capped the same way, so 12345 becomes 1234.
        lf._txt_space2.getObject().setText("12345");
        assertEquals("1234", lf._txt_space2.getText());
        lf._txt_space3.getObject().setText("wxyz");
        lf._txt_space4.getObject().setText("56");

        // The fields hold 4+4+4+2 = 14 characters. The form refuses this with a message and sends
        // nothing, so the length check runs before any request.
        lf._btn_conferma.getObject().performClick();
        settle();
        assertEquals("Licenza inserita non valida", latestMessage());
        assertTrue(requestsWith("/api/Licenses").isEmpty());

        // Filling the last field to four characters makes a 16-character licence, which is posted.
        lf._txt_space4.getObject().append("78");
        lf._btn_conferma.getObject().performClick();
        // The panel leaves its parent once the answer is handled, even though the answer is a
        // refusal; idle() then lets main's completion handler run.
        idleUntil(() -> lf._panelshadow.getObject().getParent() == null);
        idle();
        List<String> sent = requestsWith("POST /api/Licenses/Base/ -> 403");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).contains("\"Content-Type\": \"application/json\""));
        JSONObject json = body(sent.get(0));
        // The four fields are joined in order with no separator: abcd + 1234 + wxyz + 5678.
        assertEquals("abcd1234wxyz5678", json.getString("Licenza"));
        assertTrue(json.has("Identita"));
        // main's LicenceForm_completed found no valid key: the sync service is not started
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // A refused licence writes no key file.
        assertFalse(internal("License.key").exists());
    }

    @Test
    public void missingShortOrWronglyCheckedKeysAreNotValid() throws Exception {
        licenceform lf = startMain()._licenceform;
        // With no License.key file at all, the check fails.
        assertFalse(lf._checklicence());
        // Each key is written over the last, and each must be refused. They are empty, sixteen
        // spaces, fifteen characters, seventeen characters, and one of sixteen characters whose
        // length matches a valid key.
        for (String key : new String[] {"", "                ", "12345a123456b12", "12345a123456b12cd", "00001a000002b00c"}) {
            write("License.key", key);
            assertFalse(key, lf._checklicence());
        }
        // Refused keys leave main's company and device serial ids at zero.
        assertEquals(0, main._company_id);
        assertEquals(0L, main._disp_seriale_id);
    }

    @Test
    public void expiryCheckWithNoValidLicenceAnswersFalse() throws Exception {
        startMain();
        Recorder recorder = new Recorder(main.processBA);
        write("License.key", "abc");
        // A three-character key fails the local check, so the expiry check completes with false
        // without calling the licence server.
        ownedBy(recorder)._checkexpirationdate();
        idle();
        assertEquals(Boolean.FALSE, recorder.events.get("checkexpirationdate_completed")[0]);
        assertTrue(requestsWith("/api/Licenses").isEmpty());
    }

    @Test
    public void refusedExpiryCheckLeavesTheStoredDateToDecide() throws Exception {
        startMain();
        behindLicence("7", "1234");
        Recorder recorder = new Recorder(main.processBA);
        licenceform lf = ownedBy(recorder);
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        // The current year plus one, followed by 0101, which is the first of January next year.
        String nextYear = String.valueOf(Integer.parseInt(f.format(new Date(now)).substring(0, 4)) + 1) + "0101";
        // Each case pairs the stored ExpirationDate with the answer expected after the server
        // refuses. Yesterday gives false, and today and next January give true. No file gives
        // true, and 2099-1-1, which is not in yyyyMMdd form, gives false.
        Object[][] cases = {{f.format(new Date(now - day)), false}, {f.format(new Date(now)), true},
                {nextYear, true}, {null, true}, {"2099-1-1", false}};
        for (Object[] c : cases) {
            recorder.events.clear();
            // Deleted first so a null case runs with no file left over from the case before.
            internal("ExpirationDate").delete();
            if (c[0] != null)
                write("ExpirationDate", (String) c[0]);
            // past the local licence check
            licenceform.ResumableSub_CheckExpirationDate rs = new licenceform.ResumableSub_CheckExpirationDate(lf);
            // The resumable sub is built and resumed directly at state 4 instead of calling
            // _checkexpirationdate, so every case reaches the server call and the stored-date
            // decision.
            rs.state = 4;
            rs.resume(lf.ba, null);
            idleUntil(() -> recorder.events.containsKey("checkexpirationdate_completed"));
            assertEquals(String.valueOf(c[0]), c[1], recorder.events.get("checkexpirationdate_completed")[0]);
            // After a refusal the file is kept when present and not created when absent.
            assertEquals(c[0] != null, internal("ExpirationDate").exists());
        }
        // One GET per case, all five answered 403, with company 5 and device 123 in the query.
        idleUntil(() -> requestsWith("/api/Licenses").size() >= cases.length);
        assertEquals(cases.length,
                requestsWith("GET /api/Licenses/CheckValidationBase/5?TipoDisp=AMP&idDisp=123 -> 403").size());
    }

    @Test
    public void disassociationAsksAndKeepsEverythingWhenRefused() throws Exception {
        main activity = startMain();
        write("License.key", "abc");
        // An ASPXPO row for user 7 that a refused disassociation must leave in place.
        main._ssql.ExecNonQuery("INSERT INTO Tab_Parametri (ini, Riga, Descrizione, IDAzienda) VALUES ('ASPXPO', '7', '1234', 5)");
        Recorder recorder = new Recorder(main.processBA);

        activity._licenceform._disassocialicenza(recorder);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sei sicuro di voler disassociare questa licenza?", latestMessage());
        assertEquals("ANNULLA", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Cancelling sends nothing and raises no completion event.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(requestsWith("/api/Licenses").isEmpty());
        assertTrue(recorder.events.isEmpty());

        activity._licenceform._disassocialicenza(recorder);
        ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("DISASSOCIA", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Confirming sends a DELETE carrying the stored key. After the 403 the form shows an error
        // and leaves both the key file and the ASPXPO row as they were.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> recorder.events.containsKey("disassocialicenza_completed"));
        List<String> sent = requestsWith("DELETE /api/Licenses/ -> 403");
        assertEquals(1, sent.size());
        assertEquals("abc", body(sent.get(0)).getString("Licenza"));
        assertEquals("Impossibile disassociare la licenza", latestMessage());
        assertEquals("abc", new String(Files.readAllBytes(internal("License.key").toPath()), StandardCharsets.UTF_8));
        assertEquals(Arrays.asList("7"), column("SELECT Riga FROM Tab_Parametri"));
    }

    @Test
    public void refusedRegistrationLeavesTheLogUnsetUntilWritten() throws Exception {
        licenceform lf = startMain()._licenceform;
        Recorder recorder = new Recorder(main.processBA);
        // The arguments are company id, device id, licence and company name. The body below sends
        // them form-encoded as company_id, licence, android_id, then application fixed to Mate,
        // then company.
        lf._registraoktaway(recorder, "5", "androidid", "lic", "Azienda");
        idleUntil(() -> recorder.events.containsKey("registraoktaway_completed"));
        List<String> sent = requestsWith("POST /API/registration/new_registration.aspx -> 403");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).endsWith(
                "body=\"company_id=5&licence=lic&android_id=androidid&application=Mate&company=Azienda\""));
        // A refused registration does not set the OK flag.
        assertFalse(lf._leggi_oktareg());

        // The flag lives in the Tab_Parametri row whose ini is OrKeTgA. Any Descrizione other than
        // OK reads false, and writing again restores OK in that single row instead of adding a
        // second one.
        lf._scrivi_oktareg();
        assertTrue(lf._leggi_oktareg());
        main._ssql.ExecNonQuery("UPDATE Tab_Parametri SET Descrizione = 'KO'");
        assertFalse(lf._leggi_oktareg());
        lf._scrivi_oktareg();
        assertTrue(lf._leggi_oktareg());
        assertEquals(Arrays.asList("OK"), column("SELECT Descrizione FROM Tab_Parametri WHERE ini = 'OrKeTgA'"));
    }
}
