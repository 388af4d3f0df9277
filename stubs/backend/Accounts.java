/*
 * Each call to routes makes fresh user and password maps captured by the member route, so accounts
 * last only as long as that Backend. Member requests run under a lock on the user map, new
 * accounts start with every profile field null, and an unmatched Type falls through to one fixed
 * message.
 */
package backend;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * The backend stand-in's account routes: the member handler (Handler.ashx: register, log in,
 * update the profile, the agreement text), which keeps the registered users and their profiles,
 * and hands the message board's requests (Type=MESSAGE...) to Comments;
 * and the messages phones leave (Message/add, Message/get), kept in Backend.messages.
 */
class Accounts {

	static final String[] PROFILE = { "VName", "VSex", "Vage", "VPhone", "VEmail", "VAddress" };

	static void routes(final Backend b) {
		final Map<String, ObjectNode> users = new HashMap<String, ObjectNode>();
		final Map<String, String> passwords = new HashMap<String, String>();
		final Comments comments = new Comments(b);
		b.route("/InterfaceNew/Handler.ashx", new Backend.Route() {
			public Object answer(String rest, Map<String, String> q) {
				String type = String.valueOf(q.get("Type")), login = q.get("VLogin");
				if (type.startsWith("MESSAGE")) {
					return comments.answer(type, q);
				}
				synchronized (users) {
					if (type.equals("VIPADD")) {
						if (users.containsKey(login)) {
							return msg("用户名已存在");
						}
						ObjectNode user = Backend.JSON.createObjectNode();
						for (String k : PROFILE) {
							user.putNull(k);
						}
						users.put(login, user);
						passwords.put(login, q.get("VPassword"));
						return msg("成功");
					} else if (type.equals("Login")) {
						if (!users.containsKey(login) || !passwords.get(login).equals(q.get("VPassword"))) {
							return msg("用户名或密码错误");
						}
						return user(users.get(login));
					} else if (type.equals("VIPUpdate")) {
						if (!users.containsKey(login)) {
							return msg("用户不存在");
						}
						for (String k : PROFILE) {
							if (q.containsKey(k)) {
								users.get(login).put(k, q.get(k));
							}
						}
						return user(users.get(login));
					} else if (type.equals("Pact")) {
						ObjectNode pact = msg("成功");
						pact.putArray("Data").addObject().put("PContent", b.data.path("pact").getTextValue());
						return pact;
					}
				}
				return msg("未知的请求");
			}
		});
		// A message from a phone: its text and contact, kept under the phone's device id.
		b.route("/Message/add", new Backend.Route() {
			public Object answer(String rest, Map<String, String> q) {
				ObjectNode m = Backend.JSON.createObjectNode();
				m.put("key", q.get("key"));
				m.put("contact", q.get("contact"));
				ObjectNode question = m.putObject("question");
				question.put("content", q.get("content"));
				question.put("time", Backend.now());
				m.putArray("answerList");
				synchronized (b.messages) {
					b.messages.add(m);
				}
				return "true";
			}
		});
		// The messages this phone left, each with its answers.
		b.route("/Message/get", new Backend.Route() {
			public Object answer(String rest, Map<String, String> q) {
				ArrayNode list = Backend.array();
				for (ObjectNode m : b.messagesOf(q.get("key"))) {
					list.add(Catalog.pick(m, "question", "answerList"));
				}
				return list;
			}
		});
	}

	static ObjectNode msg(String text) {
		ObjectNode o = Backend.JSON.createObjectNode();
		o.put("Msg", text);
		return o;
	}

	/** Success with the user's profile as Data[0]. */
	static ObjectNode user(ObjectNode profile) {
		ObjectNode o = msg("成功");
		o.putArray("Data").add(profile);
		return o;
	}
}
