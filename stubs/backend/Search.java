package backend;

import java.util.Iterator;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * The backend stand-in's search routes: the hot words, and the goods, activities and activity
 * classes whose names hold the word asked (user mode "HotSeek/SP<word>", admin mode "HotSeek/<word>").
 */
class Search {

	static void routes(final Backend b) {
		b.route("/HotSeek/all", new Backend.Route() {
			public Object answer(String rest, Map<String, String> q) {
				ArrayNode list = Backend.array();
				for (JsonNode w : b.data.path("hotWords")) {
					list.addObject().put("name", w.getTextValue());
				}
				return list;
			}
		});
		// Goods open the product page, activities ("activity") and activity classes ("second") the
		// activity page; no hit is "[]".
		Backend.Route find = new Backend.Route() {
			public Object answer(String word, Map<String, String> q) {
				ArrayNode hits = Backend.array();
				find(hits, b.data.path("goods"), word, "goods", "goods");
				find(hits, b.data.path("activities"), word, "activity", "activity");
				find(hits, b.data.path("activityClasses"), word, "activity", "second");
				return hits;
			}
		};
		b.route("/HotSeek/SP", find);
		b.route("/HotSeek/", find);
	}

	private static void find(ArrayNode hits, JsonNode items, String word, String attribute, String level) {
		for (Iterator<Map.Entry<String, JsonNode>> it = items.getFields(); it.hasNext();) {
			Map.Entry<String, JsonNode> e = it.next();
			String name = e.getValue().path("name").getTextValue();
			if (name != null && name.contains(word)) {
				ObjectNode hit = hits.addObject();
				hit.put("attribute", attribute);
				hit.put("id", e.getKey());
				hit.put("level", level);
				hit.put("name", name);
			}
		}
	}
}
