package backend;

import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/** The backend stand-in's promotion routes: a store's promotion days, and one day's lists. */
class Promotions {

	static void routes(final Backend b) {
		// A store's month and its days (id, picture, day text), from promotions.<store id>.
		Backend.Route shop = new Backend.Route() {
			public Object answer(String rest, Map<String, String> q) {
				JsonNode shop = b.data.path("promotions").get(rest);
				if (shop == null) {
					return null;
				}
				ArrayNode days = Backend.array();
				for (JsonNode d : shop.path("days")) {
					days.add(Catalog.pick(d, "id", "src", "dayTime"));
				}
				ObjectNode out = Backend.JSON.createObjectNode();
				out.put("date", shop.get("date"));
				out.put("ldli", days);
				return out;
			}
		};
		// One day by its id: its title, the market lists (foods) and the daily limited goods (build).
		Backend.Route day = new Backend.Route() {
			public Object answer(String rest, Map<String, String> q) {
				for (JsonNode shop : b.data.path("promotions")) {
					for (JsonNode d : shop.path("days")) {
						if (d.path("id").getTextValue().equals(rest)) {
							return Catalog.pick(d, "strDatetime", "foods", "build");
						}
					}
				}
				return null;
			}
		};
		// The "SP" paths, which the user mode asks for, serve the same.
		b.route("/DayLimit/Shop/", shop);
		b.route("/DayLimit/ShopSP/", shop);
		b.route("/Goods/DayLimit/", day);
		b.route("/Goods/DayLimitSP/", day);
	}
}
