/*
 * Tests the app's network calls against a local HTTP server that AppTestBase starts for each test
 * with the JSON returned by data(). Each test opens main, starts syncservice, and sets company 5
 * with rider 7 and PIN 1111. It then drives ordinicloudutils, the licence form's partial import or
 * calculationdistancetime. Results arrive as subs raised on a Recorder, which await polls by
 * idling the main looper while the HTTP threads run. Assertions read the local database through
 * column(), the server's data file through serverData(), and the server's request log through
 * requestsWith(). Some tests stop the server to check how failures are reported.
 */
package com.zenvonor.mapsponyexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.location.Address;

import anywheresoftware.b4a.objects.collections.Map;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CloudCallsTest extends AppTestBase {
    private Recorder rec;
    /**
     * Created afresh for each test, with rec as its callback.
     */
    private ordinicloudutils utils;

    /**
     * Order 0 has server ID_Ordine 900, web ID 12 and no rider, plus one customer record. Order 1
     * (web ID 13) already has rider 9. fondoCassa starts empty, and company 5 has two Flag_Azienda
     * rows.
     */
    @Override
    protected String data() {
        return """
            {"orders": [
              {"company": 5,
               "Ordine_Testa": [{"ID_Ordine": 900, "ID_Ordine_Web": 12, "ID_Azienda": 5, "DataOrdine": "12/12/2026",
                 "OraOrdine": "19:00", "DataConsegna": "12/12/2026", "OraConsegna": "20:00", "PersonaRif": "Bianchi",
                 "Tipo_Operatore": "C", "IdFattorino": 0, "TotaleO": 25.5, "IDIndirizzoCons": "", "IDContatto": ""}],
               "Ordine_Det": [{"Riga": 1, "ID_Prodotto": 3, "Qta": 2, "Prezzo": 12.75, "Descrizione": "Pizza"},
                              {"Riga": 2, "ID_Prodotto": 4, "Qta": 1, "Prezzo": 0, "Descrizione": "Acqua"}],
               "Anagrafica_EntitaContabili": [{"ID": 40, "IDAzienda": 5, "Device": "W", "Cognome": "Bianchi",
                 "Nome": "Anna", "Indirizzo": "Via Roma 1", "Citta": "Milano", "Cap": "20100", "Provincia": "MI",
                 "Telefono": "021234"}]},
              {"company": 5,
               "Ordine_Testa": [{"ID_Ordine": 901, "ID_Ordine_Web": 13, "ID_Azienda": 5, "DataOrdine": "12/12/2026",
                 "Tipo_Operatore": "C", "IdFattorino": 9, "TotaleO": 10}],
               "Ordine_Det": [{"Riga": 1, "ID_Prodotto": 3, "Qta": 1, "Prezzo": 10, "Descrizione": "Pizza"}]}],
             "fondoCassa": [],
             "tables": {"5": {"Flag_Azienda": [{"IDAzienda": 5, "Flag": "Consegne", "Valore": "1"},
                                               {"IDAzienda": 5, "Flag": "Mappa", "Valore": "0"}]}}}
            """;
    }

    @Before
    public void openMain() throws Exception {
        startMain();
        // Started before behindLicence, so the service's _process_globals from AppTestBase are not
        // undone afterwards.
        startSyncService(); // running in the app: its SQL helpers serve the download
        behindLicence("7", "1111");
        rec = new Recorder(main.processBA);
        utils = new ordinicloudutils();
        utils._initialize(main.processBA, rec);
    }

    /**
     * Returns the arguments of the first recorded raise of the sub, using lowercase names as
     * Recorder stores them.
     */
    private Object[] await(String event) throws Exception {
        idleUntil(() -> rec.events.containsKey(event));
        return rec.events.get(event);
    }

    /**
     * Reads the header of an order from the server's data file as it is now, so changes the server
     * wrote are visible.
     */
    private JSONObject head(int order) throws Exception {
        return serverData().getJSONArray("orders").getJSONObject(order).getJSONArray("Ordine_Testa").getJSONObject(0);
    }

    /**
     * Polls because the dialog appears only after the HTTP reply is handled on the main looper.
     */
    private void awaitDialog(String message) throws Exception {
        idleUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && message.equals(String.valueOf(shadowOf(d).getMessage()));
        });
    }

    @Test
    public void partialImportReplacesTheCompanyFlags() throws Exception {
        // An old flag row for the same company must vanish, leaving only the two rows from the
        // server.
        main._ssql.ExecNonQuery("INSERT INTO Flag_Azienda VALUES (5, 'Vecchio', '9')");
        main.mostCurrent._licenceform._importadatiparziale();
        awaitDialog("Importazione terminata");
        assertEquals(Arrays.asList("Consegne=1", "Mappa=0"),
                column("SELECT Flag || '=' || Valore FROM Flag_Azienda WHERE IDAzienda = 5 ORDER BY Flag"));
        // Counts every company's rows, which shows nothing beyond the two server rows remains.
        assertEquals(2, column("SELECT * FROM Flag_Azienda").size());
    }

    @Test
    public void partialImportOfNoRowsEmptiesTheTableAndAFailureIsReported() throws Exception {
        main._ssql.ExecNonQuery("INSERT INTO Flag_Azienda VALUES (5, 'Vecchio', '9')");
        main._company_id = 46; // no rows for 46 on the server; its path is /DEMOCLOUD
        main.mostCurrent._licenceform._importadatiparziale();
        awaitDialog("Importazione terminata");
        // A reply with no rows still empties the table.
        assertTrue(column("SELECT * FROM Flag_Azienda").isEmpty());
        // Polled because the server's log lines are read only as they become available.
        idleUntil(() -> requestsWith("POST /DEMOCLOUD/API/tables_json/get_table.aspx -> 200").size() == 1);

        main._ssql.ExecNonQuery("INSERT INTO Flag_Azienda VALUES (5, 'Vecchio', '9')");
        // Waiting for the process to end makes the next request fail with the connection refused.
        server.destroy();
        server.waitFor();
        main.mostCurrent._licenceform._importadatiparziale();
        awaitDialog("Importazione terminata con errori, verificare la connessione ad Internet");
        // On failure the table keeps the row inserted before the import.
        assertEquals(Arrays.asList("Vecchio"), column("SELECT Flag FROM Flag_Azienda"));
    }

    @Test
    public void distanceAndTimeBetweenTwoPoints() throws Exception {
        // one degree of latitude: 111.2 km; at 50 km/h that is 133 minutes
        new calculationdistancetime()._initialize(main.processBA, "", "", 45, 9, 46, 9, "metric", "it", "driving", rec, "Distanza");
        // The first argument of the raised sub is the result record.
        calculationdistancetime._typelevel v = (calculationdistancetime._typelevel) await("distanza")[0];
        assertEquals("111.2 km", v.distance);
        assertEquals("2 hours 13 mins", v.duration);
        assertEquals("", v.error);
    }

    @Test
    public void anAddressThatCannotBePlacedOrAFailedRequestGivesTheCallerAnError() throws Exception {
        // Zero coordinates make the call use the two addresses.
        new calculationdistancetime()._initialize(main.processBA, "Via Roma 1 & 3, Milano", "Via Dante 2, Milano", 0, 0, 0, 0,
                "metric", "it", "driving", rec, "Distanza");
        calculationdistancetime._typelevel v = (calculationdistancetime._typelevel) await("distanza")[0];
        assertEquals("No Result with this coordinate.", v.error);
        assertEquals("", v.distance);
        assertEquals("", v.duration);
        // The addresses are sent form-encoded: spaces as '+', '&' as %26 and ',' as %2C.
        assertEquals(1, requestsWith("?origins=Via+Roma+1+%26+3%2C+Milano&destinations=Via+Dante+2%2C+Milano&mode=").size());

        rec.events.clear();
        server.destroy();
        server.waitFor();
        new calculationdistancetime()._initialize(main.processBA, "", "", 45, 9, 46, 9, "metric", "it", "driving", rec, "Distanza");
        v = (calculationdistancetime._typelevel) await("distanza")[0];
        // On a failed request the exception text becomes the error, and distance stays empty.
        assertTrue(v.error.contains("Connection refused"));
        assertEquals("", v.distance);
    }

    @Test
    public void downloadStoresAndClaimsAnUnclaimedOrder() throws Exception {
        // 12 is the order's web ID on the server. Locally, the order is stored with ID_Ordine 12
        // and ID_Ordine_Web 900, the server's ID_Ordine.
        utils._scaricaordinedawebidlocale(12, true, "12/12/2026");
        // The completion arguments expected here are true and 1; an order claimed by another rider
        // gives false and 2 further down.
        assertEquals(Arrays.asList(true, 1), Arrays.asList(await("scaricaordinedaweb_completed")));
        // IDFattorino becomes the logged-in rider, 7.
        assertEquals(Arrays.asList("12|900|7|C|Bianchi"), column(
                "SELECT ID_Ordine || '|' || ID_Ordine_Web || '|' || IDFattorino || '|' || Tipo_Operatore || '|' || PersonaRif FROM Ordine_Testa"));
        assertEquals(Arrays.asList("1 Pizza", "2 Acqua"),
                column("SELECT Riga || ' ' || Descrizione FROM Ordine_Det WHERE ID_Ordine = 12 ORDER BY Riga"));
        assertEquals(Arrays.asList("Bianchi Anna Via Roma 1 021234"),
                column("SELECT Cognome || ' ' || Nome || ' ' || Indirizzo || ' ' || Telefono FROM Anagrafica_EntitaContabili WHERE ID = 40"));
        // Localita joins Indirizzo, Citta, Cap and Provincia with ", ". DataOraConsegna joins the
        // delivery date and time with a space.
        assertEquals(Arrays.asList("25.5|Via Roma 1, Milano, 20100, MI|Bianchi|12/12/2026 20:00"),
                column("SELECT Totale || '|' || Localita || '|' || Nome || '|' || DataOraConsegna FROM consegne WHERE ID_Ordine = 12"));
        // The claim writes rider 7 into the server's order.
        assertEquals("7", head(0).getString("IdFattorino"));
    }

    @Test
    public void downloadingAgainUpdatesTheStoredOrderWithoutClaimingTwice() throws Exception {
        // The shadowed geocoder returns 45.5, 9.25 for the first download and no place for the
        // second.
        main._geocoder1.Initialize3(main.processBA, "Geocoder1", "it", "IT");
        Address place = new Address(Locale.ITALY);
        place.setLatitude(45.5);
        place.setLongitude(9.25);
        shadowOf(main._geocoder1.getObject()).setFromLocation(Arrays.asList(place));
        utils._scaricaordinedawebidlocale(12, true, "12/12/2026");
        await("scaricaordinedaweb_completed");
        assertEquals(Arrays.asList("45.5 9.25"), column("SELECT Lat || ' ' || Lng FROM consegne"));
        rec.events.clear();
        shadowOf(main._geocoder1.getObject()).setFromLocation(Arrays.asList());
        // The local edit is overwritten by the server's PersonaRif on the second download.
        main._ssql.ExecNonQuery("UPDATE Ordine_Testa SET PersonaRif = 'x'");
        utils._scaricaordinedawebidlocale(12, true, "12/12/2026");
        assertEquals(Arrays.asList(true, 1), Arrays.asList(await("scaricaordinedaweb_completed")));
        assertEquals(Arrays.asList("12|900|7|Bianchi"),
                column("SELECT ID_Ordine || '|' || ID_Ordine_Web || '|' || IDFattorino || '|' || PersonaRif FROM Ordine_Testa"));
        // Stored rows are updated, not added again: still two detail rows and one customer.
        assertEquals(2, column("SELECT Riga FROM Ordine_Det").size());
        assertEquals(1, column("SELECT ID FROM Anagrafica_EntitaContabili").size());
        assertEquals(Arrays.asList("0.0 0.0"), column("SELECT Lat || ' ' || Lng FROM consegne")); // not the first place
        // Across both downloads the server saw only one request to /Ordini/Stato/.
        assertEquals(1, requestsWith("/Ordini/Stato/").size());
    }

    @Test
    public void downloadGoesOnWhenTheClaimFails() throws Exception {
        utils._scaricaordinedawebidlocale(12, true, "12/12/2026");
        idle(); // the order is asked for, then the line drops before the claim
        // httpjob reads the server property when a job is submitted, so the claim sent after this
        // point goes to a closed port.
        System.setProperty("mapsponyexpress.server", "http://127.0.0.1:1");
        assertEquals(Arrays.asList(true, 1), Arrays.asList(await("scaricaordinedaweb_completed")));
        // The order is stored even though the claim failed, with IDFattorino still 0.
        assertEquals(Arrays.asList("12|0"), column("SELECT ID_Ordine || '|' || IDFattorino FROM Ordine_Testa"));
        assertEquals(1, column("SELECT ID_Ordine FROM consegne").size());
        assertEquals(0, head(0).getInt("IdFattorino"));
    }

    @Test
    public void downloadOfAnotherRidersOrderStoresNothing() throws Exception {
        utils._scaricaordinedawebidlocale(13, true, "12/12/2026");
        // The order already has rider 9, so the download stores nothing and sends no claim.
        assertEquals(Arrays.asList(false, 2), Arrays.asList(await("scaricaordinedaweb_completed")));
        assertTrue(column("SELECT ID_Ordine FROM Ordine_Testa").isEmpty());
        assertTrue(column("SELECT ID_Ordine FROM Ordine_Det").isEmpty());
        assertEquals(9, head(1).getInt("IdFattorino"));
        assertTrue(requestsWith("/Ordini/Stato").isEmpty());
    }

    @Test
    public void evasoOfACloudOrderReachesTheServer() throws Exception {
        // Local order 12 maps to web ID 900, the server's order 0; 'C' marks a cloud order.
        main._ssql.ExecNonQuery("INSERT INTO Ordine_Testa (ID_Ordine, ID_Ordine_Web, Tipo_Operatore) VALUES (12, 900, 'C')");
        // The server should receive the "1" status passed here as Evaso.
        utils._aggiornaevasosucloud(12, "1");
        assertEquals(true, await("aggiornaevasosucloud_completed")[0]);
        assertEquals("1", head(0).getString("Evaso"));
    }

    @Test
    public void evasoOfALocalOrderIsNotSent() throws Exception {
        main._ssql.ExecNonQuery("INSERT INTO Ordine_Testa (ID_Ordine, ID_Ordine_Web, Tipo_Operatore) VALUES (12, 900, 'T')");
        utils._aggiornaevasosucloud(12, "1");
        // A non-'C' order still reports success although nothing is sent.
        assertEquals(true, await("aggiornaevasosucloud_completed")[0]);
        assertFalse(head(0).has("Evaso"));
    }

    @Test
    public void localIdReachesTheCloudOrder() throws Exception {
        // Server order 900 receives the local ID 12 as idOrdinePuntoVendita.
        utils._aggiornaordinelocalesucloud(12, 900);
        assertEquals(true, await("aggiornaordinelocalesucloud_completed")[0]);
        assertEquals(12, head(0).getInt("idOrdinePuntoVendita"));
    }

    @Test
    public void acceptedStateReachesTheCloudOrder() throws Exception {
        main._ssql.ExecNonQuery("INSERT INTO Ordine_Testa (ID_Ordine, ID_Ordine_Web, Tipo_Operatore) VALUES (12, 900, 'C')");
        utils._aggiornastatoaccettatosucloud(12, "U");
        assertEquals(true, await("aggiornastatoaccettatosucloud_completed")[0]);
        assertEquals("U", head(0).getString("Stato"));
    }

    @Test
    public void cashFundRowReachesTheServer() throws Exception {
        Map row = new Map();
        row.Initialize();
        row.Put("DataIncasso", "12/12/2026");
        row.Put("Totale", 50.5);
        row.Put("TipoOperazione", "F");
        // The map's entries reach the server as a new fondoCassa entry.
        utils._inviofondocassasucloud(row);
        assertEquals(true, await("inviofondocassasucloud_completed")[0]);
        JSONObject sent = serverData().getJSONArray("fondoCassa").getJSONObject(0);
        assertEquals("12/12/2026 50.5 F", sent.getString("DataIncasso") + " " + sent.getDouble("Totale") + " " + sent.getString("TipoOperazione"));
    }

    @Test
    public void refusedCallsReportFalse() throws Exception {
        // 999 is not a server order, so the call reports false.
        utils._aggiornaordinelocalesucloud(12, 999);
        assertEquals(false, await("aggiornaordinelocalesucloud_completed")[0]);
        utils._aggiornastatoaccettatosucloud(77, "U"); // no such local order: the server gets IDOrdine 0
        assertEquals(false, await("aggiornastatoaccettatosucloud_completed")[0]);
        // Both refused calls are logged by the server as 404 on /Ordini/Stato/.
        idleUntil(() -> requestsWith("/Ordini/Stato/ -> 404").size() == 2);
        assertFalse(head(0).has("Stato") || head(0).has("idOrdinePuntoVendita"));
        // After the refusals, httputils2service's last error text contains "KO".
        assertTrue(httputils2service._lasterrormessage.contains("KO"));
        server.destroy();
        server.waitFor();
        Map row = new Map();
        row.Initialize();
        row.Put("Totale", 5);
        // With the server stopped, the cash fund call fails and the last error becomes the
        // connection failure.
        utils._inviofondocassasucloud(row);
        assertEquals(false, await("inviofondocassasucloud_completed")[0]);
        assertTrue(httputils2service._lasterrormessage.contains("Connection refused"));
    }
}
