package backend;

import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * The backend stand-in's goods and activity routes, from data/catalog.json: the paged goods and
 * activity grids of a class, a product's detail, an activity's pictures and the DM flyer tabs.
 */
class Goods {
	/** Items per page of the goods and activity grids. */
	static final int PAGE = 3;

	static void routes(final Backend b) {
		// One page of a goods class: its title picture and the goods of that page.
		Backend.Route goodsPage = new Backend.Route() {
			public Object answer(String rest, Map<String, String> q) {
				JsonNode c = b.data.path("goodsClasses").get(rest);
				return c == null ? null : page(b, c, "goods", "goods", q, "id", "src", "price", "name", "units");
			}
		};
		b.route("/Goods/GoodsClass/", goodsPage);
		b.route("/Goods/GoodsClassSP/", goodsPage);
		// A product: its pictures, text and price, under the title picture of its class.
		b.route("/Goods/GoodsDetail/", new Backend.Route() {
			public Object answer(String rest, Map<String, String> q) {
				JsonNode g = b.data.path("goods").get(rest);
				if (g == null) {
					return null;
				}
				ObjectNode d = Catalog.pick(g, "describe");
				d.put("src", g.get("images"));
				for (String n : new String[] { "name", "price", "units" }) {
					d.putArray(n).add(g.get(n));
				}
				ObjectNode o = Backend.JSON.createObjectNode();
				o.put("srcTitle", g.get("src"));
				for (JsonNode c : b.data.path("goodsClasses")) {
					if (c.path("goods").toString().contains('"' + rest + '"')) {
						o.put("srcTitle", c.get("srcTitle"));
						break;
					}
				}
				o.putArray("goodsDetail").add(d);
				return o;
			}
		});
		// One page of an activity class.
		Backend.Route activityPage = new Backend.Route() {
			public Object answer(String rest, Map<String, String> q) {
				JsonNode c = b.data.path("activityClasses").get(rest);
				return c == null ? null : page(b, c, "activities", "activity", q, "id", "src", "describe", "name");
			}
		};
		b.route("/Activity/ActivityClass/", activityPage);
		b.route("/Activity/ActivityClassSP/", activityPage);
		// An activity's pictures, asked by its detail page ("pubu") or as a class ("fei", "second"):
		// the class route answers an activity class's own pictures as well.
		b.route("/ActivityDetails/Activity/", new Backend.Route() {
			public Object answer(String rest, Map<String, String> q) {
				return pictures(b.data.path("activities").get(rest));
			}
		});
		b.route("/ActivityClass/SRC/", new Backend.Route() {
			public Object answer(String rest, Map<String, String> q) {
				JsonNode a = b.data.path("activities").get(rest);
				return pictures(a != null ? a : b.data.path("activityClasses").get(rest));
			}
		});
		b.route("/ActivityClass/allSP", new Backend.Route() {
			public Object answer(String rest, Map<String, String> q) {
				return b.data.path("flyers");
			}
		});
	}

	/** The title picture and pictures of an activity or activity class; null (404) for none. */
	private static ObjectNode pictures(JsonNode a) {
		return a == null ? null : Catalog.pick(a, "srcList", "srcTitle");
	}

	/**
	 * Page q.pageNumber (from 1) of class c's ids in c[list], each looked up in data[list] and
	 * answered with its id and the named fields as key[], under c's title picture.
	 */
	static ObjectNode page(Backend b, JsonNode c, String list, String key, Map<String, String> q, String... fields) {
		int n = Integer.parseInt(q.getOrDefault("pageNumber", "1"));
		JsonNode ids = c.path(list);
		ObjectNode o = Backend.JSON.createObjectNode();
		o.put("srcTitle", c.get("srcTitle"));
		ArrayNode items = o.putArray(key);
		for (int i = (n - 1) * PAGE; i >= 0 && i < Math.min(n * PAGE, ids.size()); i++) {
			ObjectNode item = Catalog.pick(b.data.path(list).get(ids.get(i).getTextValue()), fields);
			item.put("id", ids.get(i));
			items.add(item);
		}
		return o;
	}
}
