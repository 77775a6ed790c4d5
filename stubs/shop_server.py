#!/usr/bin/env python3
"""Stand-in for the shop builder's server: the m_requests.php web service that the app asks under
shopbuilder.example, store.example and shop.example, over http (port 80) and https (port 443).

It answers the app's protocol ("STATUS#TYPE@PAYLOAD;") from the shops in shop.json, computes each
reply from the request, and keeps what the app sends (new users, rates, comments) while it runs.
A signup's verify code, which the real server e-mails or texts, is written to its log. A picture (any path
under /images/) is a small PNG of one solid colour taken from its name, so that two pictures look different.
At start it makes a certificate for the three names in stubs/run/ and a trust store holding it
(truststore.p12, password changeit) for the JVM. Run it as root: python3 stubs/shop_server.py
"""
import copy, json, os, random, secrets, ssl, struct, subprocess, sys, threading, time, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
RUN = os.path.join(HERE, "run")
LOG = os.path.join(RUN, "shop_server.log")
SUMMARY = ("product_id", "name", "photo", "price_type", "price", "off", "discounts", "mojoodi", "mojoodi_val",
           "infinite", "shipping_free")
lock = threading.Lock()
pending = {}  # verify token -> the signup waiting for its code


def log(line):
    with open(LOG, "a") as f:
        f.write(time.strftime("%H:%M:%S ") + line + "\n")


def load_shops():
    with open(os.path.join(HERE, "shop.json")) as f:
        shops = json.load(f)["shops"]
    for sid, shop in shops.items():  # a variant is its base shop with some settings changed
        if "base" in shop:
            merged = copy.deepcopy(shops[shop.pop("base")])
            for key, value in shop.items():
                merged[key] = {**merged[key], **value} if isinstance(value, dict) else value
            shops[sid] = merged
    return shops


SHOPS = load_shops()


def summary(product):
    return {key: product[key] for key in SUMMARY}


def find(items, key, value):
    return next((item for item in items if str(item[key]) == str(value)), None)


def first_page(shop, q):
    if not shop.get("active", True):
        return 0, "shopDeactiveMessage"
    settings = dict(shop["settings"], isUpdate=int(int(q.get("version", "0")) >= shop["minVersion"]))
    positions = {"slider": shop["slides"]}
    for name, row in shop["rows"].items():
        positions[name] = {"title": row["title"],
                           "items": [summary(find(shop["products"], "product_id", pid)) for pid in row["items"]]}
    return 1, {"settings": settings, "positions": positions, "shopSettings": shop["shopSettings"],
               "formFields": shop["formFields"]}


def categories(shop, q):
    cats = sorted(shop["categories"], key=lambda c: c[q.get("sort") or "id"], reverse=q.get("order") == "desc")
    start = int(q.get("f", "0"))
    return 1, cats[start:start + int(q.get("e", "6000"))]


def products(shop, q):
    words = q.get("q", "").lower().split()
    found = [p for p in shop["products"]
             if (all(w in p["name"].lower() for w in words) if words else str(p["cid"]) == q.get("cid"))]
    return 1, [summary(p) for p in found]


def single_item(shop, q):
    product = find(shop["products"], "product_id", q.get("pid"))
    if product is None:
        return 0, "NoItemsWereFound"
    rates = product["rates"]
    return 1, dict(product, image=product["photo"], rate=round(sum(rates) / len(rates)) if rates else 0,
                   count_rates=len(rates), comment_count=len(product["comments"]))


def add_rate(shop, q):
    rate = float(q["rate"])
    if not 0 <= rate <= 10:
        return 0, "rate"
    find(shop["products"], "product_id", q["pid"])["rates"].append(rate)
    return 1, "ok"


def add_comment(shop, q):
    user = find(shop["users"], "id", q.get("uid"))
    find(shop["products"], "product_id", q["pid"])["comments"].append(
        {"cm": q["cm"], "fullname": user["name"] if user else "Guest", "created_at": time.strftime("%Y-%m-%d"), "reply": ""})
    return 1, "Your comment was sent"


def public(user):
    return {key: user[key] for key in ("id", "username", "name", "city_id")}


def login(shop, q):
    user = find(shop["users"], "username", q.get("username"))
    if user is None or user["pass"] != q.get("pass"):
        return 0, "The username or the password is wrong"
    return 1, public(user)


def new_user(shop, username, password):
    user = {"id": max(u["id"] for u in shop["users"]) + 1, "username": username, "pass": password,
            "name": username.split("@")[0], "city_id": 0}
    shop["users"].append(user)
    return user


def register(shop, q):
    username = q.get("username", "")
    if find(shop["users"], "username", username):
        return 0, "This username is taken"
    if not shop["registerVerify"]:
        new_user(shop, username, q["pass"])
        return (1, "signup"), "You are signed up"
    token, code = secrets.token_hex(8), "%05d" % random.randrange(100000)
    pending[token] = (shop, username, q["pass"], code)
    log("verify code for %s: %s" % (username, code))
    return (1, "signupMustVerify"), token


def register_verify(shop, q):
    waiting = pending.get(q.get("verifyanswer"))
    if waiting is None or waiting[3] != q.get("verifycode"):
        return 0, "The verify code is wrong"
    del pending[q["verifyanswer"]]
    if find(shop["users"], "username", waiting[1]):
        return 0, "This username is taken"
    new_user(shop, waiting[1], waiting[2])
    return (1, "signup"), "You are signed up"


def pass_reset(shop, q):
    user = find(shop["users"], "username", q.get("username"))
    if user is None:
        return 0, "No user has this username"
    log("password reset for %s" % user["username"])
    return 1, "A link to set a new password was sent to " + user["username"]


def orders_of(shop, key, value):
    found = [{k: o[k] for k in ("id", "price", "status")} for o in shop["orders"] if str(o[key]) == value]
    return 1, found or "NoItemsWereFound"


def order_details(shop, q):
    order = find(shop["orders"], "id", q.get("oid"))
    if order is None or str(order["uid"]) != q.get("uid"):
        return 0, "NoItemsWereFound"
    return 1, order


HANDLERS = {
    "firstPage": first_page,
    "getCities": lambda shop, q: (1, shop["cities"]),
    "getCartAfterOrder": lambda shop, q: (1, shop["cartAfterOrder"]),
    "categories": categories,
    "products": products,
    "getSingleItem": single_item,
    "addRate": add_rate,
    "addComment": add_comment,
    "login": login,
    "registerNewUser": register,
    "registerNewUserVerify": register_verify,
    "passReset": pass_reset,
    "getUserOrders": lambda shop, q: orders_of(shop, "uid", q.get("uid")),
    "getSingleOrderByTrack": lambda shop, q: orders_of(shop, "track", q.get("tid")),
    "getOrderDetails": order_details,
}


def answer(q):
    kind = q.get("t", "")
    shop = SHOPS.get(q.get("sid"))
    if kind not in HANDLERS:
        return "0#%s@UnknownRequest;" % kind
    if shop is None:
        return "0#%s@ErrorGettingShopSettings;" % kind
    with lock:
        status, payload = HANDLERS[kind](shop, q)
    status, kind = status if isinstance(status, tuple) else (status, kind)
    return "%d#%s@%s;" % (status, kind, payload if isinstance(payload, str) else json.dumps(payload, ensure_ascii=False))


def picture(path):
    """A 64x48 PNG of one colour, taken from the picture's file name."""
    rgb = zlib.crc32(os.path.basename(unquote(path)).encode()).to_bytes(4, "big")[1:]
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 64, 48, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress((b"\0" + rgb * 64) * 48)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path.startswith("/images/"):
            body, kind = picture(url.path), "image/png"
        elif url.path == "/mobile/m_requests.php":
            q = {key: values[0] for key, values in parse_qs(url.query).items()}
            body, kind = answer(q).encode(), "text/plain; charset=utf-8"
            log("%s %s -> %s" % (self.headers.get("Host"), url.query, body[:120].decode(errors="replace")))
        else:
            self.send_error(404)
            return
        self.send_response(200)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


def make_certificate():
    cert, key, store = (os.path.join(RUN, name) for name in ("cert.pem", "key.pem", "truststore.p12"))
    subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "30", "-keyout", key,
                    "-out", cert, "-subj", "/CN=shop.example",
                    "-addext", "subjectAltName=DNS:shop.example,DNS:store.example,DNS:shopbuilder.example"],
                   check=True, capture_output=True)
    if os.path.exists(store):
        os.remove(store)
    subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "shop", "-file", cert, "-keystore", store,
                    "-storetype", "PKCS12", "-storepass", "changeit"], check=True, capture_output=True)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    return context


def main():
    os.makedirs(RUN, exist_ok=True)
    http = ThreadingHTTPServer(("127.0.0.1", 80), Handler)
    https = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    https.socket = make_certificate().wrap_socket(https.socket, server_side=True)
    threading.Thread(target=https.serve_forever, daemon=True).start()
    log("serving http on 80 and https on 443")
    print("shop server stand-in ready", flush=True)
    http.serve_forever()


if __name__ == "__main__":
    sys.exit(main())
