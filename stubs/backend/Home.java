package backend;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;

/** The backend stand-in's home routes: the home page data and the welcome pictures. */
class Home {

	static void routes(final Backend b) {
		// Banners and category grid; messageNumber counts the answers to this phone's messages,
		// "-1" when it left none.
		b.route("/MainPage/MainPageAndJumpSPNew", new Backend.Route() {
			public Object answer(String rest, Map<String, String> q) {
				ObjectNode home = (ObjectNode) b.data.get("home").get("page");
				List<ObjectNode> mine = b.messagesOf(q.get("key"));
				int answers = 0;
				for (ObjectNode m : mine) {
					answers += m.path("answerList").size();
				}
				ObjectNode page = Backend.JSON.createObjectNode();
				page.putAll(home);
				page.put("messageNumber", mine.isEmpty() ? "-1" : String.valueOf(answers));
				return page;
			}
		});
		b.route("/Welcome/Src", new Backend.Route() {
			public Object answer(String rest, Map<String, String> q) {
				ObjectNode o = Backend.JSON.createObjectNode();
				o.put("srcList", (JsonNode) b.data.get("home").get("welcome"));
				return o;
			}
		});
	}
}
