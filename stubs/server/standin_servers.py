#!/usr/bin/env python3
"""Stand-ins for the app's two remote services, on this machine only.

  - the app's backend (Const.MY_HOST_URL): answers the POST to /developerHub/checkInternet.php
    with "connected", as InternetState and CheckStuffs.checkInternet expect;
  - the currency-rate API (Const.CURRENCY_URL): GET /api/v7/convert?q=FROM_TO&compact=ultra answers
    {"FROM_TO": rate}, computed from rates.json (units of each currency for one US dollar).

Usage: standin_servers.py [backend_port] [currency_port]   (default 8765 8766)
The build points the app at them with -Ddeveloperhub.host_url / -Ddeveloperhub.currency_url.
"""
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

RATES_FILE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "rates.json")


class Backend(BaseHTTPRequestHandler):
    def do_POST(self):
        if urlparse(self.path).path != "/developerHub/checkInternet.php":
            self.send_error(404)
            return
        self.rfile.read(int(self.headers.get("Content-Length") or 0))
        self.reply(200, "text/plain", "connected")

    def reply(self, status, content_type, body):
        data = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


class Currency(Backend):
    def do_GET(self):
        url = urlparse(self.path)
        pair = parse_qs(url.query).get("q", [""])[0]
        if url.path != "/api/v7/convert" or "_" not in pair:
            self.reply(400, "application/json", json.dumps({"error": "ask for q=FROM_TO"}))
            return
        with open(RATES_FILE) as f:
            rates = json.load(f)
        source, target = pair.split("_", 1)
        if source not in rates or target not in rates:
            self.reply(400, "application/json", json.dumps({"error": "unknown currency in " + pair}))
            return
        self.reply(200, "application/json", json.dumps({pair: round(rates[target] / rates[source], 6)}))


def main():
    backend_port, currency_port = (int(p) for p in (sys.argv[1:3] + ["8765", "8766"][len(sys.argv[1:3]):]))
    backend = ThreadingHTTPServer(("127.0.0.1", backend_port), Backend)
    currency = ThreadingHTTPServer(("127.0.0.1", currency_port), Currency)
    threading.Thread(target=backend.serve_forever, daemon=True).start()
    print("stand-in servers on 127.0.0.1:%d (backend) and :%d (currency)" % (backend.server_port, currency.server_port), flush=True)
    currency.serve_forever()


if __name__ == "__main__":
    main()
