// Stand-in for the on-device RAG SDK's language-model response: the text a model answered.
package com.google.ai.edge.localagents.rag.models;

public final class LanguageModelResponse {
    private final String text;

    private LanguageModelResponse(String text) {
        this.text = text;
    }

    public static LanguageModelResponse create(String text) {
        return new LanguageModelResponse(text);
    }

    public String getText() {
        return text;
    }
}
