// Stand-in server (see StubServer): the plain HTML pages the app opens from config (terms, privacy,
// contact, the prize game, NBA betting, the home popup, the task centre), made from the state.
// Their buttons call the app's JS bridge handlers (NativeJsHandler names).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

final class Pages {
    private Pages() {
    }

    private static final String BRIDGE = "<script>\n"
            + "var params = {};\n"
            + "function call(name, data, then) {\n"
            + "  var b = window.WebViewJavascriptBridge;\n"
            + "  if (b) b.callHandler(name, data == null ? '' : JSON.stringify(data), function (r) {\n"
            + "    var out = document.getElementById('bridge-result'); if (out) out.textContent = r; if (then) then(r); });\n"
            + "}\n"
            + "function post(path, fields) {\n"
            + "  var x = new XMLHttpRequest(); x.open('POST', path, true);\n"
            + "  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
            + "  x.onload = function () { document.getElementById('bridge-result').textContent = x.responseText;\n"
            + "    call('setNativeActionStatus', {type: 3, data: x.responseText}); };\n"
            + "  var q = '_token=' + encodeURIComponent(params._token || '');\n"
            + "  for (var k in fields) q += '&' + k + '=' + encodeURIComponent(fields[k]);\n"
            + "  x.send(q);\n"
            + "}\n"
            + "document.addEventListener('WebViewJavascriptBridgeReady', function () {\n"
            + "  call('setNativeTitle', {title: document.title});\n"
            + "  call('getNativePublicParams', null, function (r) { try { params = JSON.parse(r).data || {}; } catch (e) {} });\n"
            + "  call('returnWebPageHeight', {height: document.body.scrollHeight});\n"
            + "});\n"
            + "</script>\n";

    /** The page at path (query: the part after '?'), or null when there is none. */
    static String page(Store store, String path, String query) {
        String name = path.equals("app/task/center.html") ? "task" : path.startsWith("h5/") ? "share"
                : path.substring("pages/".length()).replace(".html", "");
        Map<String, String> q = new HashMap<>();
        StubServer.parseForm(query, q);
        StringBuilder body = new StringBuilder();
        String title;
        switch (name) {
            case "terms":
                title = "Terms of Service";
                body.append(text(store, "terms"));
                break;
            case "privacy":
                title = "Privacy Policy";
                body.append(text(store, "privacy"));
                break;
            case "contact":
                title = "Contact us";
                body.append(text(store, "contact"));
                break;
            case "p1game":
                title = "Prize draw";
                // a prize's row opens the page with its phase (noona.p1game.config's detail_url + the phase): that phase alone
                String one = q.containsKey("phase") ? q.get("phase") : "";
                for (JsonElement e : store.arr("treasures")) {
                    JsonObject t = e.getAsJsonObject();
                    String phase = Store.str(t, "phaseId");
                    if (!one.isEmpty() && !one.equals(phase)) continue;
                    body.append("<div class='prize'><img src='").append(Store.str(t, "img")).append("' width='32'> ")
                            .append(esc(Store.str(t, "title"))).append(" (phase ").append(phase).append(") - ").append(Store.str(t, "joined")).append("/")
                            .append(Store.str(t, "total")).append(winner(store, phase)).append(" <button onclick=\"post('h5/treasure/join',{phase_id:'")
                            .append(phase).append("'})\">Join</button> <button onclick=\"call('checkMyNumber',{phase_id:'")
                            .append(phase).append("'})\">My numbers</button> <button onclick=\"call('updateTreasureInfo',{phase_id:'")
                            .append(phase).append("'})\">Refresh</button></div>\n");
                }
                body.append("<button onclick=\"call('callSharePanel',{title:'Prize draw',desc:'Join the draw',imgUrl:'")
                        .append(store.base).append("files/img/share.png',webUrl:'").append(store.base)
                        .append("pages/p1game.html',way:-1})\">Share</button>\n")
                        .append("<button onclick=\"call('callLoginModule',{from:1})\">Log in</button>\n")
                        .append("<button onclick=\"call('goPayOrderList')\">My orders</button>\n")
                        .append("<a href='").append(store.base).append("pages/p1game-rule.html'>Rules</a>\n");
                break;
            case "p1game-rule":
                title = "Prize draw rules";
                body.append(text(store, "p1gameRule"));
                break;
            case "nba":
                title = "NBA betting";
                String only = q.containsKey("gameId") ? q.get("gameId") : "";
                for (JsonElement e : store.arr("nbaGames")) {
                    JsonObject g = e.getAsJsonObject();
                    String id = Store.str(g, "gameId");
                    if (!only.isEmpty() && !only.equals(id)) continue;
                    body.append("<div class='game'>").append(esc(team(g, "visitorTeamInfo"))).append(" @ ")
                            .append(esc(team(g, "homeTeamInfo"))).append(" (").append(esc(Store.str(g, "gameStatusText"))).append(")");
                    if (g.get("gameStatus").getAsInt() == 1) {
                        for (String side : new String[]{"upper", "lower"}) {
                            body.append(" <button onclick=\"call('nbaBetConfirmDialogShow',{gameId:'").append(id)
                                    .append("'}); post('h5/nba/bet',{gameId:'").append(id).append("',side:'").append(side)
                                    .append("',amount:10})\">Bet 10 on ").append(esc(team(g, side.equals("upper") ? "visitorTeamInfo" : "homeTeamInfo")))
                                    .append("</button>");
                        }
                    }
                    body.append(" <button onclick=\"call('saveValueForKey',{key:'lastGame',value:'").append(id)
                            .append("'})\">Remember</button></div>\n");
                }
                body.append("<button onclick=\"call('goNBABetList')\">Open bets</button>\n")
                        .append("<button onclick=\"call('goNBABetHistory')\">Bet history</button>\n")
                        .append("<button onclick=\"call('readValueForKey',{key:'lastGame'})\">Last game</button>\n")
                        .append("<button onclick=\"call('callLoginModule',{from:1})\">Log in</button>\n");
                break;
            case "home-pop":
                title = "Welcome";
                JsonObject pop = store.obj("config").getAsJsonObject("noona.home.pop.config");
                body.append("<img src='").append(pop == null ? "" : Store.str(pop, "img_url")).append("' width='64'>\n")
                        .append("<button onclick=\"call('setJumpUrl',{url:'").append(store.base)
                        .append("pages/p1game.html'})\">Open the prize draw</button>\n")
                        .append("<button onclick=\"call('setNativeActionStatus',{type:1})\">Share</button>\n");
                break;
            case "news":
                JsonObject article = store.videos.get(q.containsKey("id") ? q.get("id") : "");
                if (article == null) return null;
                title = Store.str(article.getAsJsonObject("basic"), "title");
                body.append(text(store, Store.str(article, "mediaId")));
                break;
            case "survey":
                title = "Survey";
                body.append(text(store, "survey")).append("<button onclick=\"call('setNativeActionStatus',{type:3,data:'{\\\"answer\\\":1}'})\">Good</button>\n")
                        .append("<button onclick=\"call('setNativeActionStatus',{type:3,data:'{\\\"answer\\\":2}'})\">Not good</button>\n");
                break;
            case "share":
                title = "Smart Video";
                body.append(text(store, "share")).append("<a href='").append(Store.str(store.obj("config"), "kd.download.url"))
                        .append("'>Download the app</a>\n");
                break;
            case "task":
                title = "Task centre";
                body.append(text(store, "task"))
                        .append("<button onclick=\"call('callUpgradePanel')\">Check for updates</button>\n")
                        .append("<button onclick=\"call('bindPhone',{sourceType:'task'})\">Bind phone</button>\n");
                break;
            default:
                return null;
        }
        return "<!DOCTYPE html>\n<html><head><meta charset='utf-8'><title>" + title + "</title>"
                + "<meta name='viewport' content='width=device-width'><base href='" + store.base + "'></head>\n<body>\n<h1>" + title
                + "</h1>\n" + body + "<pre id='bridge-result'></pre>\n" + BRIDGE + "</body></html>\n";
    }

    private static String text(Store store, String key) {
        return "<p>" + esc(Store.str(store.obj("pageTexts"), key)) + "</p>\n";
    }

    /** ", won by NAME with number N" for a drawn phase, else "". */
    private static String winner(Store store, String phase) {
        for (JsonElement a : store.arr("awards")) {
            if (Store.str(a, "phaseId").equals(phase)) {
                return esc(", won by " + Store.str(store.userBasic(Store.str(a, "userId")), "nickName") + " with number " + Store.str(a, "number"));
            }
        }
        return "";
    }

    private static String team(JsonObject game, String key) {
        return Store.str(game.getAsJsonObject(key), "nickname");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }
}
