/*
 * Runs the sync service against the test server. It covers the receiver that starts the service,
 * and the 30-second tick that posts order states, rider claims and cash-fund rows. It also covers
 * the repeating expired-licence alert, the technician PIN and user imports, the SQL literal
 * helpers, and main's start-up path from user import to PIN login. Each cloud order's ID_Ordine is
 * the ID_Ordine_Web of a local row, which links local order 12 to cloud 900. Tests that expect
 * posts call behindLicence with user 7 and PIN 1111 first. Some tests point the server property at
 * a closed port to make requests fail partway through a tick.
 */
package com.zenvonor.mapsponyexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SyncServiceTest extends AppTestBase {
    @Override
    protected String data() {
        // In the cloud, order 900 is accepted (1), 901 has state 6, and 902 is unassigned
        // (Accettato 0, IdFattorino 0). fondoCassa starts empty so that each posted cash row can
        // be counted.
        return """
            {"pinTecnico": "2468",
             "companies": {"5": {
               "Archivio_Utenti": [
                 {"ID": 7, "IDAzienda": 5, "Codice": "R7", "Nome": "Mario", "PIN": "1111", "Fattorino": true},
                 {"ID": 8, "IDAzienda": 5, "Codice": "R8", "Nome": "Luigi", "PIN": "2222", "Fattorino": true}],
               "Gestione_Abil_Utenti": [
                 {"ID": 7, "IDAzienda": 5, "IDTab": 1, "Operazione": "Consegne", "Abilitato": true},
                 {"ID": 7, "IDAzienda": 5, "IDTab": 2, "Operazione": "Incassi", "Abilitato": false},
                 {"ID": 8, "IDAzienda": 5, "IDTab": 1, "Operazione": "Consegne", "Abilitato": true}]}},
             "orders": [
               {"company": 5, "Ordine_Testa": [{"ID_Ordine": 900, "ID_Ordine_Web": 12, "Accettato": 1, "IdFattorino": 7}]},
               {"company": 5, "Ordine_Testa": [{"ID_Ordine": 901, "ID_Ordine_Web": 13, "Accettato": 6, "IdFattorino": 7}]},
               {"company": 5, "Ordine_Testa": [{"ID_Ordine": 902, "ID_Ordine_Web": 14, "Accettato": 0, "IdFattorino": 0}]}],
             "fondoCassa": []}
            """;
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private void sql(String statement) {
        main._ssql.ExecNonQuery(statement);
    }

    /** The cloud order's head in the server's data file. */
    private JSONObject cloud(int id) throws Exception {
        // Reads the server's current data and returns the first head of the order whose ID_Ordine
        // matches, or null when none does.
        JSONArray orders = serverData().getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject head = orders.getJSONObject(i).getJSONArray("Ordine_Testa").getJSONObject(0);
            if (head.getInt("ID_Ordine") == id)
                return head;
        }
        return null;
    }

    /** 30 s of clock, then waits until the tick has re-enabled its timer (its requests are done). */
    private void tick() throws Exception {
        advance(Duration.ofSeconds(30));
        idleUntil(() -> syncservice._timersync_lv1.getEnabled());
    }

    @Test
    public void receiverStartsServiceWhoseTimerSendsStatesEvery30s() throws Exception {
        startMain();
        behindLicence("7", "1111");
        // Local order 12, linked to cloud 900, accepted (1) by rider 7.
        sql("INSERT INTO Ordine_Testa (ID_Ordine, ID_Ordine_Web, Accettato, IDFattorino) VALUES (12, 900, 1, 7)");
        // The receiver only asks for the service; startSyncService then creates it, and its timer
        // must already be enabled.
        new syncservice.syncservice_BR().onReceive(app, new Intent());
        assertEquals(syncservice.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        startSyncService();
        assertTrue(syncservice._timersync_lv1.getEnabled());
        advance(Duration.ofSeconds(30));
        // One 30-second tick moves the local state from 1 to 5 and sets the cloud order's Stato to
        // U.
        idleUntil(() -> column("SELECT Accettato FROM Ordine_Testa").equals(List.of("5")));
        assertEquals("U", cloud(900).getString("Stato"));
    }

    @Test
    public void timerSyncLv1SendsStatesClaimsAndCashFundOnlyWithRiderLoggedIn() throws Exception {
        startMain();
        // local ID_Ordine differs from the cloud's ID_Ordine_Web
        sql("INSERT INTO Ordine_Testa (ID_Ordine, ID_Ordine_Web, Accettato, IDFattorino) VALUES (12, 900, 1, 7), (13, 901, 6, 7), (14, 902, 0, 0)");
        sql("INSERT INTO Reg_FondoCassa (IDOrdine, DataIncasso, Ora, Totale, Ricevuto, Resto, DiffAbbuono, TipoPagamento, TipoOperazione, Inviato)"
                + " VALUES (12, '12/12/2026', '20:00', 25.5, 30, 4.5, 0, 'CO', 'V', '0')");
        startSyncService();
        // With nobody behind the licence, a tick posts nothing.
        tick();
        assertTrue(requestsWith("POST").isEmpty());

        behindLicence("7", "1111");
        tick();
        // There are three state posts, one per order. Order 12 goes from 1 to 5 with cloud Stato
        // U, and 13 goes from 6 to 7 with cloud Stato C. Unassigned 14 is claimed by rider 7 and
        // keeps state 0.
        idleUntil(() -> requestsWith("POST /api/Ordini/Stato/").size() == 3);
        assertEquals(List.of("12:5:7", "13:7:7", "14:0:7"),
                column("SELECT ID_Ordine || ':' || Accettato || ':' || IDFattorino FROM Ordine_Testa ORDER BY ID_Ordine"));
        assertEquals("U", cloud(900).getString("Stato"));
        assertEquals("C", cloud(901).getString("Stato"));
        assertEquals("7", cloud(902).getString("IdFattorino"));
        // The single cash row is posted with IDFondo 7 and its own IDOrdine 12, then marked
        // Inviato 1 locally.
        JSONArray fondo = serverData().getJSONArray("fondoCassa");
        assertEquals(1, fondo.length());
        assertEquals(25.5, fondo.getJSONObject(0).getDouble("Totale"), 0);
        assertEquals(7, fondo.getJSONObject(0).getInt("IDFondo"));
        assertEquals(12, fondo.getJSONObject(0).getInt("IDOrdine")); // the row's own order, not the one claimed
        assertEquals(List.of("1"), column("SELECT Inviato FROM Reg_FondoCassa"));

        // all sent: the next tick posts nothing again
        tick();
        assertEquals(3, requestsWith("POST /api/Ordini/Stato/").size());
        assertEquals(1, serverData().getJSONArray("fondoCassa").length());
    }

    @Test
    public void aCashFundRowThatFailsIsSentOnTheNextTick() throws Exception {
        startMain();
        behindLicence("7", "1111");
        // Two unsent rows, for orders 12 and 13.
        sql("INSERT INTO Reg_FondoCassa (IDOrdine, Totale, Inviato) VALUES (12, 10, '0'), (13, 20, '0')");
        startSyncService();
        String live = System.getProperty("mapsponyexpress.server");
        advance(Duration.ofSeconds(30)); // the first row is sent, then the line drops
        // The address is swapped only after advance returns. The asserted result shows the first
        // row sent and the second one failed.
        System.setProperty("mapsponyexpress.server", "http://127.0.0.1:1");
        idleUntil(() -> syncservice._timersync_lv1.getEnabled());
        // The failed row keeps Inviato 0, and the tick still finishes and re-enables its timer.
        assertEquals(List.of("1", "0"), column("SELECT Inviato FROM Reg_FondoCassa ORDER BY ID"));

        System.setProperty("mapsponyexpress.server", live);
        tick();
        // The next tick sends the pending row, and the server then lists order 12 before 13.
        assertEquals(List.of("1", "1"), column("SELECT Inviato FROM Reg_FondoCassa ORDER BY ID"));
        JSONArray fondo = serverData().getJSONArray("fondoCassa");
        assertEquals("12 13", fondo.getJSONObject(0).getInt("IDOrdine") + " " + fondo.getJSONObject(1).getInt("IDOrdine"));
    }

    @Test
    public void aFailedClaimDoesNotStopTheCashFundRows() throws Exception {
        startMain();
        behindLicence("7", "1111");
        sql("INSERT INTO Ordine_Testa (ID_Ordine, ID_Ordine_Web, Accettato, IDFattorino) VALUES (14, 902, 0, 0)");
        sql("INSERT INTO Reg_FondoCassa (IDOrdine, Totale, Inviato) VALUES (14, 10, '0')");
        startSyncService();
        String live = System.getProperty("mapsponyexpress.server");
        System.setProperty("mapsponyexpress.server", "http://127.0.0.1:1");
        advance(Duration.ofSeconds(30)); // the claim goes out as the line is down
        System.setProperty("mapsponyexpress.server", live);
        idleUntil(() -> syncservice._timersync_lv1.getEnabled());
        // The failed claim leaves the local IDFattorino at 0, while the cash row, sent later in
        // the same tick, succeeds once the line is back.
        assertEquals(List.of("0"), column("SELECT IDFattorino FROM Ordine_Testa"));
        assertEquals(List.of("1"), column("SELECT Inviato FROM Reg_FondoCassa"));
        assertEquals(1, serverData().getJSONArray("fondoCassa").length());
    }

    @Test
    public void timerSyncLv3RaisesExpiredMessageEvery30Minutes() throws Exception {
        startMain();
        startSyncService();
        // The first alert appears 20 s after the service starts. Twenty-nine minutes later the
        // same dialog is still the latest, and one more minute brings a new one.
        advance(Duration.ofSeconds(20));
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Licenza scaduta", shadowOf(first).getMessage().toString());
        advance(Duration.ofMinutes(29));
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
        advance(Duration.ofMinutes(1));
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        assertEquals("Licenza scaduta", shadowOf(second).getMessage().toString());
    }

    @Test
    public void getPinTecnicoStoresThePinAndUpdatesAStaleOne() throws Exception {
        startMain();
        startSyncService();
        behindLicence("7", "1111");
        Recorder first = new Recorder(syncservice.processBA);
        syncservice._getpintecnico(first);
        idleUntil(() -> first.events.containsKey("getpintecnico_completed"));
        // The server's PIN 2468 is stored as the ASPACM row for company 5 and copied into
        // main._pintecnico.
        assertEquals(List.of("2468:5"), column("SELECT Descrizione || ':' || IDAzienda FROM Tab_Parametri WHERE ini = 'ASPACM'"));
        assertEquals("2468", main._pintecnico);
        idleUntil(() -> requestsWith("GET /api/Parametri/PinTecnico").size() == 1);
        // The GET carries user, PIN, device serial and company as a JSON body.
        assertTrue(requestsWith("GET /api/Parametri/PinTecnico").get(0)
                .contains("{\"User\": \"7\", \"PIN\": \"1111\", \"SerialID\": \"123\", \"Company\": \"5\"}"));

        // A stale stored PIN and an emptied main value are both replaced on the second call. The
        // one ASPACM row is updated rather than duplicated.
        sql("UPDATE Tab_Parametri SET Descrizione = '1357'");
        main._pintecnico = "";
        Recorder second = new Recorder(syncservice.processBA);
        syncservice._getpintecnico(second);
        idleUntil(() -> second.events.containsKey("getpintecnico_completed"));
        assertEquals(List.of("2468:5"), column("SELECT Descrizione || ':' || IDAzienda FROM Tab_Parametri WHERE ini = 'ASPACM'"));
        assertEquals("2468", main._pintecnico);
    }

    @Test
    public void importaUtentiReplacesUsersRightsAndPinsOrReportsFailure() throws Exception {
        startMain();
        startSyncService();
        behindLicence("7", "1111");
        // Old user 3, its right, and a stale PIN 9999 for user 7, all of which a successful import
        // must replace.
        sql("INSERT INTO Archivio_Utenti (ID, IDAzienda, Nome) VALUES (3, 5, 'Old')");
        sql("INSERT INTO Gestione_Abil_Utenti VALUES (3, 5, 1, 'Old', 1)");
        sql("INSERT INTO Tab_Parametri VALUES ('ASPXPO', '7', '9999', 5)");
        Recorder ok = new Recorder(syncservice.processBA);
        syncservice._importautenti(ok);
        idleUntil(() -> ok.events.containsKey("importautenti_completed"));
        assertEquals(true, ok.events.get("importautenti_completed")[0]);
        List<String> users = List.of("7 Mario", "8 Luigi");
        assertEquals(users, column("SELECT ID || ' ' || Nome FROM Archivio_Utenti ORDER BY ID"));
        assertEquals(List.of("7 1 Consegne 1", "7 2 Incassi 0", "8 1 Consegne 1"),
                column("SELECT ID || ' ' || IDTab || ' ' || Operazione || ' ' || Abilitato FROM Gestione_Abil_Utenti ORDER BY ID, IDTab"));
        // Imported PINs are stored as ASPXPO rows, with Riga as the user id and Descrizione as the
        // PIN.
        assertEquals(List.of("7 1111", "8 2222"),
                column("SELECT Riga || ' ' || Descrizione FROM Tab_Parametri WHERE ini = 'ASPXPO' ORDER BY Riga"));

        // Company 99 has no data on the server, so the import completes with false and shows a
        // toast, and the users from the first import are kept.
        main._company_id = 99;
        Recorder failed = new Recorder(syncservice.processBA);
        syncservice._importautenti(failed);
        idleUntil(() -> failed.events.containsKey("importautenti_completed"));
        assertEquals(false, failed.events.get("importautenti_completed")[0]);
        assertEquals("Importazione fallita", ShadowToast.getTextOfLatestToast());
        assertEquals(users, column("SELECT ID || ' ' || Nome FROM Archivio_Utenti ORDER BY ID"));
    }

    @Test
    public void sqlLiteralHelpers() throws Exception {
        startSyncService();
        // null gives an unquoted NULL. Other text is single-quoted, with ' replaced by U+2019 and
        // " by U+201D.
        assertEquals("NULL", syncservice._field_getstring(null));
        assertEquals("'l\u2019oste \u201dok\u201d'", syncservice._field_getstring("l'oste \"ok\""));
        // Booleans become '0' or '1', with null counted as false.
        assertEquals("'0'", syncservice._field_getboolean(null));
        assertEquals("'0'", syncservice._field_getboolean(false));
        assertEquals("'1'", syncservice._field_getboolean(true));
        // Empty text, text that is not a date, and out-of-range fields such as month 13 all fall
        // back to 1 January 1900 in the requested pattern.
        assertEquals("'01/01/1900'", syncservice._field_getdate("", "dd/MM/yyyy"));
        // 2026-12-12 12:00 UTC
        assertEquals("'2026-12-12'", syncservice._field_getdate("/Date(1797076800000)/", "yyyy-MM-dd"));
        // ISO date-time text is reformatted with the time of day dropped.
        assertEquals("'12/12/2026'", syncservice._field_getdate("2026-12-12T19:00:00", "dd/MM/yyyy"));
        assertEquals("'1900-01-01'", syncservice._field_getdate("garbage", "yyyy-MM-dd"));
        assertEquals("'1900-01-01'", syncservice._field_getdate("2026-13-45 00:00", "yyyy-MM-dd"));
    }

    @Test
    public void avvioImportsUsersThenPinPromptLogsTheRiderIn() throws Exception {
        main activity = startMain();
        // Company and device ids are set by hand before _avvio asks to start the sync service.
        main._company_id = 5;
        main._disp_seriale_id = 123;
        main._avvio();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(syncservice.class.getName(), intent.getComponent().getClassName());
        advance(Duration.ofMillis(200)); // the service does not exist yet: main keeps polling
        Robolectric.buildService(syncservice.class, intent).create().startCommand(0, 1);
        // Each poll advances 200 ms so main's polling keeps running. Polling stops once the import
        // has stored two ASPXPO PIN rows, and by then the PIN field is shown.
        idleUntil(() -> {
            advance(Duration.ofMillis(200));
            return column("SELECT Riga FROM Tab_Parametri WHERE ini = 'ASPXPO'").size() == 2;
        });
        EditText pin = activity._txt_pin.getObject();
        assertTrue(pin.isShown());

        // A PIN matching no user shows an error and leaves _accesso_id empty.
        activity._txt_pin.setText("0000");
        activity._btn_accedi.getObject().performClick();
        idle();
        assertEquals("PIN errato", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("", main._accesso_id);

        // PIN 2222 belongs to user 8, who is logged in within the click itself, with no idle, and
        // the PIN field is hidden.
        activity._txt_pin.setText("2222");
        activity._btn_accedi.getObject().performClick();
        assertEquals("8", main._accesso_id);
        assertEquals("2222", main._accesso_pin);
        assertFalse(pin.isShown());
    }
}
