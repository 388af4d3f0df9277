package backend;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * The backend stand-in's lottery: the activity as each phone sees it, the draws (shake and wheel)
 * with the chances each phone has left, the winners list and each phone's records. A draw picks
 * among the prizes and the blanks at random, seeded by the phone and its draw count.
 */
class Lottery {

	final JsonNode lottery;
	final ObjectNode records;
	final ArrayNode winners;
	final Map<String, Integer> chances = new HashMap<String, Integer>();
	final Map<String, Integer> drawn = new HashMap<String, Integer>();

	/** One draw for the person in personInfo ({PIName:"..",PIIDCard:"..",PIPhone:"..",PIPhoneAddress:".."}). */
	class Draw {
		final boolean drew;
		/** The prize drawn, null for a blank or no draw. */
		JsonNode prize;
		final int left;

		Draw(String personInfo) {
			String phone = field(personInfo, "PIPhoneAddress");
			int had = left(phone);
			drew = had > 0;
			left = drew ? had - 1 : 0;
			if (drew) {
				int n = drawn.merge(phone, 1, Integer::sum);
				JsonNode prizes = lottery.get("prizes");
				int pick = new Random((phone + "#" + n).hashCode()).nextInt(prizes.size() + lottery.get("blanks").getIntValue());
				prize = prizes.get(pick);
				chances.put(phone, left);
				ObjectNode record = Backend.JSON.createObjectNode();
				record.put("time", Backend.now());
				record.put("phone", field(personInfo, "PIPhone"));
				record.put("prize", prize == null ? "谢谢参与" : prize.get("name").getTextValue());
				(records.has(phone) ? (ArrayNode) records.get(phone) : records.putArray(phone)).add(record);
				if (prize != null) {
					ObjectNode winner = Catalog.pick(record, "phone", "prize");
					winner.put("name", field(personInfo, "PIName"));
					winners.add(winner);
				}
			}
		}

		String prizeName() {
			return prize.get("name").getTextValue();
		}
	}

	Lottery(Backend b) {
		lottery = b.data.path("lottery");
		records = (ObjectNode) lottery.get("records");
		winners = (ArrayNode) lottery.get("winners");
	}

	/** The chances this phone has left (the data's for it, or for every phone). */
	int left(String phone) {
		JsonNode all = lottery.get("chances");
		return chances.computeIfAbsent(phone, p -> (all.has(p) ? all.get(p) : all.get("*")).getIntValue());
	}

	static String field(String personInfo, String name) {
		Matcher m = Pattern.compile(name + ":\"([^\"]*)\"").matcher(String.valueOf(personInfo));
		return m.find() ? m.group(1) : "";
	}

	static void routes(final Backend b) {
		final Lottery l = new Lottery(b);
		// The activity for this phone (by its device id); with no id, the shake draw.
		b.route("/APPActivity/", new Backend.Route() {
			public Object answer(String rest, Map<String, String> q) {
				ObjectNode o = Backend.JSON.createObjectNode();
				if (rest.isEmpty()) {
					Draw d = l.new Draw(q.get("personInfo"));
					o.put("check", d.drew ? "1" : "0");
					o.put("firstLine", d.prize != null ? "恭喜您！" : "很遗憾，");
					o.put("secondLine", d.prize != null ? "摇中了" + d.prizeName() : d.drew ? "没有摇中" : "您的抽奖机会已用完");
					o.put("number", String.valueOf(d.left));
					o.put("src", d.prize != null ? d.prize.get("src").getTextValue() : "-1");
					return o;
				}
				int left = l.left(rest);
				o.putAll((ObjectNode) l.lottery.get("activity"));
				o.put("number", left);
				o.put("reason", left > 0 ? "能" : "您今天的抽奖机会已用完，明天再来吧");
				ArrayNode prizes = o.putArray("prize");
				for (JsonNode p : l.lottery.get("prizes")) {
					prizes.add(Catalog.pick(p, "name"));
				}
				return o;
			}
		});
		// The wheel draw answers in plain text, naming the prize drawn.
		b.route("/APPActivity", new Backend.Route() {
			public Object answer(String rest, Map<String, String> q) {
				Draw d = l.new Draw(q.get("personInfo"));
				return d.prize != null ? "恭喜您抽中" + d.prizeName() : d.drew ? "谢谢参与" : "您今天的抽奖机会已用完";
			}
		});
		b.route("/APPActivity/winner/", new Backend.Route() {
			public Object answer(String rest, Map<String, String> q) {
				return rest.equals(l.lottery.path("activity").get("id").getTextValue()) ? l.winners : null;
			}
		});
		b.route("/APPActivity/mine/", new Backend.Route() {
			public Object answer(String rest, Map<String, String> q) {
				return l.records.has(rest) ? l.records.get(rest) : Backend.array();
			}
		});
	}
}
