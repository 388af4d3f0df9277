package backend;

import java.util.Map;

/**
 * The trace service stand-in (trace.example): the trace record of the product whose code is asked,
 * "data/<code>", from data/trace.json (exactly the client's record properties); an unknown code has none.
 */
class Trace {

	static void routes(final Backend b) {
		b.route("/data/", new Backend.Route() {
			public Object answer(String rest, Map<String, String> q) {
				return b.data.path("trace").get(rest);
			}
		});
	}
}
