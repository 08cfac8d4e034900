"""Small working stand-in for the salon directory's web service, which can't be had here.

Serves the app's JSON routes from stubs/data.json (fictional data) with real filtering,
sorting, paging, look-ups and opening-hours checks. Python 3 standard library only.

Run from the repo root:  python3 stubs/webservice.py   (listens on 127.0.0.1:PORT)
"""
import json
import os
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

PORT = 8642
PAGE_SIZE = 10

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
CITIES = {c["id"]: c for c in DATA["cities"]}


def param(query, name):
    """First value of a query parameter, or None when absent or empty."""
    value = query.get(name, [""])[0].strip()
    return value or None


def page_of(items, query):
    try:
        page = max(1, int(param(query, "page") or 1))
    except ValueError:
        page = 1
    return items[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]


def is_open(company, now=None):
    now = now or datetime.now()
    hhmm = now.strftime("%H:%M")
    return any(h["day"] == now.isoweekday() and h["open"] <= hhmm < h["close"]
               for h in company["horaires"])


def company_summary(c):
    city = CITIES[c["city_id"]]
    out = {"id": c["id"], "companyName": c["companyName"], "address": c["address"],
           "zipCode": c["zipCode"], "city": {"id": city["id"], "city": city["city"]}}
    if "vignette" in c:
        out["vignette"] = c["vignette"]
    out.update(reviews=len(c["reviews"]), visits=c["visits"], note=c["note"])
    return out


def company_detail(c):
    out = company_summary(c)
    out.update(telNumber=c["telNumber"], presentation=c["presentation"])
    if "logo" in c:
        out["logo"] = c["logo"]
    for key in ("horaires", "prestations", "marques", "rdv", "modePaiement"):
        out[key] = c[key]
    return out


def company_all(query):
    items = DATA["companies"]
    search = param(query, "search")
    if search:
        items = [c for c in items if search.casefold() in c["companyName"].casefold()]
    city_id, city = param(query, "city_id"), param(query, "city")
    if city_id:
        items = [c for c in items if str(c["city_id"]) == city_id]
    elif city:
        items = [c for c in items if CITIES[c["city_id"]]["city"].casefold() == city.casefold()]
    keys = {"note": lambda c: c["note"],
            "dateInsert": lambda c: c["dateInsert"],
            "reviews": lambda c: len(c["reviews"]),
            "companyName": lambda c: c["companyName"].casefold()}
    key = keys.get(param(query, "sortby"), keys["note"])
    desc = (param(query, "order") or "ASC").upper() == "DESC"
    items = sorted(items, key=lambda c: c["id"])          # ties keep id order
    items = sorted(items, key=key, reverse=desc)          # stable sort
    return {"totalCompanies": len(items),
            "result": [company_summary(c) for c in page_of(items, query)]}


def company_get(cid):
    for c in DATA["companies"]:
        if str(c["id"]) == cid:
            return {"result": [company_detail(c)], "is_open": is_open(c),
                    "reviews": c["reviews"], "photos": c["photos"]}
    return {"result": [], "is_open": False, "reviews": [], "photos": []}


def news_summary(n):
    out = {"id": n["id"], "title": n["title"]}
    if "vignette" in n:
        out["vignette"] = n["vignette"]
    out.update(dateUpdate={"date": n["dateUpdate"]}, categories=n["categories"],
               comments=n["comments"], visits=n["visits"])
    return out


def news_all(query):
    desc = (param(query, "order") or "ASC").upper() == "DESC"
    items = sorted(DATA["news"], key=lambda n: n["id"])
    items = sorted(items, key=lambda n: n["dateUpdate"], reverse=desc)
    return {"result": [news_summary(n) for n in page_of(items, query)]}


def news_get(nid):
    for n in DATA["news"]:
        if str(n["id"]) == nid:
            out = {"id": n["id"], "title": n["title"], "body": n["body"]}
            if "vignette" in n:
                out["vignette"] = n["vignette"]
            out.update(images=n["images"], visits=n["visits"], comments=n["comments"],
                       dateUpdate={"date": n["dateUpdate"]}, categories=n["categories"])
            return {"result": [out]}
    return {"result": []}


def city_search(query):
    term = param(query, "term")
    if not term:
        return {"result": []}
    found = [c for c in DATA["cities"] if c["city"].casefold().startswith(term.casefold())]
    return {"result": sorted(found, key=lambda c: c["city"].casefold())}


def route(path, query):
    parts = [p for p in path.split("/") if p]
    joined = "/".join(parts)
    if joined == "company/total":
        return {"total": len(DATA["companies"])}
    if joined == "company/all":
        return company_all(query)
    if len(parts) == 3 and parts[:2] == ["company", "get"]:
        return company_get(parts[2])
    if joined == "content/news/all":
        return news_all(query)
    if len(parts) == 4 and parts[:3] == ["content", "news", "get"]:
        return news_get(parts[3])
    if joined == "city/search":
        return city_search(query)
    return None


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        body = route(url.path, parse_qs(url.query))
        status = 200
        if body is None:
            status, body = 404, {"error": "not found"}
        raw = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    print("Stand-in web service on http://127.0.0.1:%d/" % PORT)
    ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
