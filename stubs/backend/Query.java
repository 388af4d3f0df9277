package backend;

import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/** The backend stand-in's query-tab routes: the query page's images, the stores' bus lines and the member cards. */
class Query {

	static final int PAGE = 10;

	static void routes(final Backend b) {
		final JsonNode query = b.data.path("query");
		b.route("/Store/Src", new Backend.Route() {
			public Object answer(String rest, Map<String, String> q) {
				ObjectNode o = Backend.JSON.createObjectNode();
				o.put("srcList", query.get("src"));
				return o;
			}
		});
		// The free bus lines of one store; a store without lines has none.
		b.route("/FreeBus/Store/", new Backend.Route() {
			public Object answer(String rest, Map<String, String> q) {
				JsonNode lines = query.path("bus").get(rest);
				return lines != null ? lines : Backend.array();
			}
		});
		// A card's balance and validity; an unknown card answers "0" for both.
		b.route("/MemberCardService/Info", new Backend.Route() {
			public Object answer(String rest, Map<String, String> q) {
				JsonNode card = query.path("cards").get(String.valueOf(q.get("cardNo")));
				ObjectNode o = Backend.JSON.createObjectNode();
				o.put("balance", card == null ? "0" : card.get("balance").getTextValue());
				o.put("indate", card == null ? "0" : card.get("indate").getTextValue());
				return o;
			}
		});
		// A card's transactions, newest first, PAGE to a page.
		b.route("/MemberCardService/Detail", new Backend.Route() {
			public Object answer(String rest, Map<String, String> q) {
				JsonNode history = query.path("cards").path(String.valueOf(q.get("cardNo"))).path("history");
				int from = (Integer.parseInt(q.get("pageNo")) - 1) * PAGE;
				ArrayNode page = Backend.array();
				for (int i = from; i < from + PAGE && i < history.size(); i++) {
					page.add(history.get(i));
				}
				return page;
			}
		});
	}
}
