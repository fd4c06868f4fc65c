# Stand-in server for the cloud API, the licence server, the legacy cloud and the Google
# distance-matrix API, none of which can be reached here.
# Usage: python3 stubs/server.py PORT DATAFILE
#   Binds 127.0.0.1:PORT, prints "listening on PORT" when ready, answers from the JSON data file,
#   writes every change back to it and logs each request (method, path, app headers, body) to stdout.
#   Licence and registration calls are always refused (403).

import json
import math
import sys
import threading
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

ORDER_LISTS = ["Ordine_Testa", "Ordine_Det", "Ordine_Personalizzazioni", "Ordine_Variazioni",
               "Ordine_RigheLibere", "Ordine_RigheMultiple", "Anagrafica_EntitaContabili",
               "AnEntCont_Indirizzi", "AnEntCont_Contatti"]
LOGGED_HEADERS = ["User", "PIN", "SerialID", "Company", "LicenseCode", "SerialNr", "Content-Type"]
SPEED_KMH = {"driving": 50, "walking": 5, "bicycling": 15, "transit": 30}
EARTH_RADIUS_KM = 6371.0

data_file = None
data = {}
lock = threading.Lock()


def save():
    with open(data_file, "w", encoding="utf-8") as f:
        json.dump(data, f, indent=2, ensure_ascii=False)
        f.write("\n")


def same_number(a, b):
    try:
        return float(a) == float(b)
    except (TypeError, ValueError):
        return False


def head_of(order):
    testa = order.get("Ordine_Testa") or [{}]
    return testa[0]


def parse_point(text):
    parts = text.split(",")
    if len(parts) != 2:
        return None
    try:
        lat, lon = float(parts[0]), float(parts[1])
    except ValueError:
        return None
    if not (math.isfinite(lat) and math.isfinite(lon)) or abs(lat) > 90 or abs(lon) > 180:
        return None
    return lat, lon


def haversine_m(p, q):
    lat1, lon1, lat2, lon2 = map(math.radians, (p[0], p[1], q[0], q[1]))
    a = (math.sin((lat2 - lat1) / 2) ** 2
         + math.cos(lat1) * math.cos(lat2) * math.sin((lon2 - lon1) / 2) ** 2)
    return 2 * EARTH_RADIUS_KM * 1000 * math.asin(math.sqrt(a))


def distance_text(metres, units):
    if units == "imperial":
        return "%.1f mi" % (metres / 1609.344)
    if metres < 1000:
        return "%d m" % metres
    return "%.1f km" % (metres / 1000)


def duration_text(seconds):
    minutes = max(1, round(seconds / 60))
    if minutes < 60:
        return "1 min" if minutes == 1 else "%d mins" % minutes
    hours, mins = divmod(minutes, 60)
    text = "1 hour" if hours == 1 else "%d hours" % hours
    if mins:
        text += " 1 min" if mins == 1 else " %d mins" % mins
    return text


def distance_matrix(query):
    origins = query.get("origins", [""])[0]
    destinations = query.get("destinations", [""])[0]
    if not origins or not destinations:
        return {"status": "INVALID_REQUEST", "origin_addresses": [],
                "destination_addresses": [], "rows": []}
    origins, destinations = origins.split("|"), destinations.split("|")
    units = query.get("units", [""])[0].lower()
    speed = SPEED_KMH.get(query.get("mode", [""])[0].lower(), SPEED_KMH["driving"])
    rows = []
    for o in origins:
        elements = []
        for d in destinations:
            p, q = parse_point(o), parse_point(d)
            if p is None or q is None:  # only "lat,lon" points can be placed here
                elements.append({"status": "NOT_FOUND"})
                continue
            metres = round(haversine_m(p, q))
            seconds = round(metres / (speed / 3.6))
            elements.append({"status": "OK",
                             "distance": {"text": distance_text(metres, units), "value": metres},
                             "duration": {"text": duration_text(seconds), "value": seconds}})
        rows.append({"elements": elements})
    return {"status": "OK", "origin_addresses": origins,
            "destination_addresses": destinations, "rows": rows}


class Handler(BaseHTTPRequestHandler):
    def handle_any(self):
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8", "replace") if length else ""
        url = urllib.parse.urlsplit(self.path)
        path = url.path.rstrip("/")
        query = urllib.parse.parse_qs(url.query, keep_blank_values=True)
        with lock:  # one request at a time touches the data (replies are built from it)
            status, reply = self.route(path, path.lower(), query, body)
            if not isinstance(reply, str):
                reply = json.dumps(reply, ensure_ascii=False)
                ctype = "application/json; charset=utf-8"
            else:
                ctype = "text/plain; charset=utf-8"
            headers = {h: self.headers[h] for h in LOGGED_HEADERS if self.headers[h] is not None}
            print("%s %s -> %d headers=%s body=%s" % (self.command, self.path, status,
                  json.dumps(headers, ensure_ascii=False), json.dumps(body, ensure_ascii=False)), flush=True)
        payload = reply.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    do_GET = do_POST = do_PUT = do_DELETE = do_PATCH = handle_any

    def route(self, path, low, query, body):
        method = self.command
        legacy = low
        for prefix in ("/democloud", "/cliente"):
            if legacy.startswith(prefix + "/"):
                legacy = legacy[len(prefix):]
        if low == "/api/licenses" or low.startswith("/api/licenses/") or legacy.startswith("/api/registration/"):
            return 403, "Refused: this stand-in has no licence server and grants no licence."
        if method == "GET" and low == "/api/parametri/pintecnico":
            return 200, {"esito": "OK", "descrizione": data.get("pinTecnico", "")}
        if method == "GET" and low.startswith("/api/utenti/") and path.count("/") == 3:
            company = data.get("companies", {}).get(path.split("/")[3])
            if company is None:
                return 404, {"esito": "KO", "descrizione": "unknown company"}
            return 200, {"Archivio_Utenti": company.get("Archivio_Utenti", []),
                         "Gestione_Abil_Utenti": company.get("Gestione_Abil_Utenti", [])}
        if method == "GET" and low.startswith("/api/ordini/idlocale/") and path.count("/") == 4:
            company = path.split("/")[4]
            wanted = query.get("idOrdineLocale", [""])[0]
            date = query.get("dataOrdine", [""])[0]
            for order in data.get("orders", []):
                head = head_of(order)
                if (str(order.get("company")) == company and same_number(head.get("ID_Ordine_Web"), wanted)
                        and (not date or head.get("DataOrdine") in (None, "") or str(head.get("DataOrdine")) == date)):
                    return 200, {name: order.get(name) or [] for name in ORDER_LISTS}
            return 404, {"esito": "KO", "descrizione": "unknown order"}
        if method == "POST" and low in ("/api/ordini/stato", "/api/vendite/fondocassa"):
            try:
                fields = json.loads(body)
            except ValueError:
                return 400, {"esito": "KO", "descrizione": "body is not JSON"}
            if not isinstance(fields, dict):
                return 400, {"esito": "KO", "descrizione": "body is not a JSON object"}
            if low.endswith("fondocassa"):
                data.setdefault("fondoCassa", []).append(fields)
                save()
                return 200, {"esito": "OK"}
            for order in data.get("orders", []):
                head = head_of(order)
                if order.get("Ordine_Testa") and same_number(head.get("ID_Ordine"), fields.get("IDOrdine")):
                    head.update({k: v for k, v in fields.items() if k != "IDOrdine"})
                    save()
                    return 200, {"esito": "OK"}
            return 404, {"esito": "KO", "descrizione": "unknown order"}
        if method == "POST" and legacy == "/api/tables_json/get_table.aspx":
            form = urllib.parse.parse_qs(body, keep_blank_values=True)
            company = form.get("company", [""])[0]
            table = form.get("table", [""])[0]
            return 200, data.get("tables", {}).get(company, {}).get(table, [])
        if method == "GET" and low == "/maps/api/distancematrix/json":
            return 200, distance_matrix(query)
        return 404, {"esito": "KO", "descrizione": "not found"}

    def log_message(self, format, *args):
        pass  # each request is logged by handle_any


def main():
    global data_file, data
    if len(sys.argv) != 3:
        sys.exit("usage: python3 stubs/server.py PORT DATAFILE")
    port, data_file = int(sys.argv[1]), sys.argv[2]
    with open(data_file, encoding="utf-8") as f:
        data = json.load(f)
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("listening on %d" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
