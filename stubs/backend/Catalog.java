package backend;

import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/** The backend stand-in's routes that several screens share: the channel pages and the stores. */
class Catalog {

	static void routes(final Backend b) {
		// A channel page by its kind and id ("F", "FO", "T", "YT" + id); the "SP" paths, which
		// the user mode asks for, serve the same pages.
		Backend.Route page = new Backend.Route() {
			public Object answer(String rest, Map<String, String> q) {
				return b.data.path("pages").get(rest);
			}
		};
		b.route("/ActivityClass/MainPage/", page);
		b.route("/ActivityClass/MainPageSP/", page);
		// The stores: the list (id, name, picture), and one store's details by id.
		b.route("/Store/all", new Backend.Route() {
			public Object answer(String rest, Map<String, String> q) {
				ArrayNode list = Backend.array();
				for (JsonNode s : b.data.path("stores")) {
					list.add(pick(s, "id", "name", "src"));
				}
				return list;
			}
		});
		b.route("/Store/", new Backend.Route() {
			public Object answer(String rest, Map<String, String> q) {
				for (JsonNode s : b.data.path("stores")) {
					if (s.path("id").getTextValue().equals(rest)) {
						return pick(s, "src", "date", "address", "phone");
					}
				}
				return null;
			}
		});
	}

	/** The named fields of o, in a new object (Jackson-bound answers carry exactly the bean's properties). */
	static ObjectNode pick(JsonNode o, String... names) {
		ObjectNode out = Backend.JSON.createObjectNode();
		for (String n : names) {
			out.put(n, o.get(n));
		}
		return out;
	}
}
