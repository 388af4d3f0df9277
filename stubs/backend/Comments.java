package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * The backend stand-in's message board (Handler.ashx Type=MESSAGEInfo and Type=MESSAGE): threads
 * seeded from "comments" in the data, each a list of replies, oldest first, with its first comment
 * last; the thread with the newest post comes first. Each comment gets a mid when it is added.
 */
class Comments {

	private final List<ArrayNode> threads = new ArrayList<ArrayNode>();
	private int mids = 1000;

	Comments(Backend b) {
		for (JsonNode seed : b.data.path("comments")) {
			ArrayNode thread = Backend.array();
			for (JsonNode c : seed) {
				thread.add(comment(c.path("login").getTextValue(), c.path("content").getTextValue(),
						c.path("datetime").getTextValue()));
			}
			threads.add(thread);
		}
	}

	private ObjectNode comment(String login, String content, String datetime) {
		ObjectNode c = Backend.JSON.createObjectNode();
		c.put("mid", String.valueOf(++mids));
		c.put("login", login);
		c.put("content", content);
		c.put("datetime", datetime);
		return c;
	}

	/**
	 * MESSAGE adds a comment (a new thread), or with MParent a reply to that comment's thread.
	 * MESSAGEInfo and a reply answer the threads of page Page, Rows to a page ([] past the last
	 * one); a new comment answers pages 1..Page.
	 */
	synchronized Object answer(String type, Map<String, String> q) {
		if (type.equals("MESSAGE")) {
			ObjectNode c = comment(q.get("VLogin"), q.get("MContent"), Backend.now());
			ArrayNode thread = q.containsKey("MParent") ? null : Backend.array();
			for (ArrayNode t : threads) {
				for (JsonNode o : t) {
					if (o.path("mid").getTextValue().equals(q.get("MParent"))) {
						thread = t;
					}
				}
			}
			if (thread == null) {   // the board's way to say "nothing": a thread holding a msg
				ArrayNode none = Backend.array();
				none.addArray().addObject().put("msg", "回复的留言不存在");
				return none;
			}
			thread.insert(Math.max(thread.size() - 1, 0), c);
			threads.remove(thread);
			threads.add(0, thread);
		}
		int rows = Integer.parseInt(q.get("Rows")), to = Integer.parseInt(q.get("Page")) * rows;
		// a new comment answers the board as far as the user has loaded it: pages 1..Page
		int from = type.equals("MESSAGE") && !q.containsKey("MParent") ? 0 : to - rows;
		ArrayNode page = Backend.array();
		for (int i = from; i < Math.min(to, threads.size()); i++) {
			page.addArray().addAll(threads.get(i));
		}
		return page;
	}
}
