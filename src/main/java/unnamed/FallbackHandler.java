package unnamed;

import java.util.Arrays;
import java.util.List;

/** Answers one fallback-strategy query on its pigeon channel: [result], or [code, message, details] on error. */
public final class FallbackHandler implements IncomingHandler {
    private final FallbackStrategyApi api;
    private final int rule;

    public FallbackHandler(FallbackStrategyApi api, int rule) {
        this.api = api;
        this.rule = rule;
    }

    @Override
    public void onMessage(Object message, ReplyCallback reply) {
        List answer;
        try {
            answer = Arrays.asList(api.fallbackStrategy(rule, ((List) message).get(0)));
        } catch (RuntimeException e) {
            answer = Arrays.asList(e.getClass().getSimpleName(), e.getMessage(), null);
        }
        reply.reply(answer);
    }
}
