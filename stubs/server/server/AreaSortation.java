package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the local server standing in for the app's backend: the sorting rules and what uses them.
 * The rules are kept where AreaMainMenu lists them (the user's "sortationRule" filter list, whose size also
 * gives /getSortationRuleState); here they are added and updated, the subject categories are listed, and
 * each service's chosen rules are kept (/setServiceInfo).
 */
public class AreaSortation implements LocalServer.Endpoints {

    /** The subject categories a rule can sort by (id, name). */
    public static final String[][] CATEGORIES = {{"people", "People"}, {"animals", "Animals"}, {"birds", "Birds"},
            {"vehicles", "Vehicles"}, {"landscapes", "Landscapes"}, {"food", "Food"}, {"flowers", "Flowers"}};

    /** user id -> service name -> what /setServiceInfo was sent for that service (serviceName left out). */
    public final Map<String, Map<String, JsonObject>> services = new ConcurrentHashMap<>();

    @Override
    public void reset() {
        services.clear();
    }

    public JsonObject serviceInfo(LocalServer.User u, String serviceName) {
        return services.computeIfAbsent(u.id, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(serviceName, k -> new JsonObject());
    }

    @Override
    public void register(LocalServer s) {
        // A rule as GetSortationRuleList.Item has it -> {"sortationRuleId"}.
        s.post("/addSortationRule", c -> {
            List<JsonObject> rules = c.user().filter("sortationRule");
            JsonObject rule = c.json();
            synchronized (rules) {
                if (rules.size() >= AreaMainMenu.MAX_RULES) {
                    throw new LocalServer.Fail(403, "user_rule_max");
                }
                rule.addProperty("sortationRuleId", "rule-" + LocalServer.randomId(8));
                checkName(rules, rule);
                rules.add(rule);
            }
            answer(c, rule);
        });
        // The rule with its sortationRuleId: replaces the rule of that id.
        s.post("/updateSortationRule", c -> {
            List<JsonObject> rules = c.user().filter("sortationRule");
            JsonObject rule = c.json();
            synchronized (rules) {
                JsonObject old = rule(rules, AreaCore.str(rule, "sortationRuleId"));
                checkName(rules, rule);
                rules.set(rules.indexOf(old), rule);
            }
            answer(c, rule);
        });
        // {"language"} -> {"info": [{"subjectCategoryId", "name"}]}
        s.post("/getSubjectCategoryList", c -> {
            c.user();
            JsonArray info = new JsonArray();
            for (String[] category : CATEGORIES) {
                JsonObject o = new JsonObject();
                o.addProperty("subjectCategoryId", category[0]);
                o.addProperty("name", category[1]);
                info.add(o);
            }
            JsonObject r = new JsonObject();
            r.add("info", info);
            c.ok(r);
        });
        // {"serviceName", "sortationRuleIds": [rule ids or "outOfRule"], ...}: kept as the service's info.
        s.post("/setServiceInfo", c -> {
            LocalServer.User u = c.user();
            JsonObject body = c.json();
            String name = AreaCore.str(body, "serviceName");
            if (name.isEmpty()) {
                throw new LocalServer.Fail(400, "serviceName missing");
            }
            if (body.has("sortationRuleIds")) {
                for (JsonElement id : body.getAsJsonArray("sortationRuleIds")) {
                    if (!"outOfRule".equals(id.getAsString())) {
                        rule(u.filter("sortationRule"), id.getAsString());
                    }
                }
            }
            body.remove("serviceName");
            JsonObject info = serviceInfo(u, name);
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                info.add(e.getKey(), e.getValue());
            }
            c.ok(null);
        });
    }

    static JsonObject rule(List<JsonObject> rules, String id) {
        for (JsonObject r : rules) {
            if (id.equals(AreaCore.str(r, "sortationRuleId"))) {
                return r;
            }
        }
        throw new LocalServer.Fail(400, "no rule " + id);
    }

    /** The name must be given and be no other rule's. */
    static void checkName(List<JsonObject> rules, JsonObject rule) {
        String name = AreaCore.str(rule, "ruleName").trim();
        if (name.isEmpty()) {
            throw new LocalServer.Fail(400, "ruleName missing");
        }
        for (JsonObject r : rules) {
            if (name.equals(AreaCore.str(r, "ruleName").trim())
                    && !AreaCore.str(r, "sortationRuleId").equals(AreaCore.str(rule, "sortationRuleId"))) {
                throw new LocalServer.Fail(409, "user_rule_name_duplicate");
            }
        }
    }

    static void answer(LocalServer.Call c, JsonObject rule) throws Exception {
        JsonObject r = new JsonObject();
        r.add("sortationRuleId", rule.get("sortationRuleId"));
        c.ok(r);
    }
}
