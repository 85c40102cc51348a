// Stand-in for ExoPlayer 2's DefaultTrackSelector, not served on Maven Central: it keeps which
// renderers are switched off; SimpleExoPlayer silences the audio renderer when it is.
package com.google.android.exoplayer2.trackselection;

import android.content.Context;
import android.util.SparseBooleanArray;

public class DefaultTrackSelector {

    public static final class Parameters {
        private final SparseBooleanArray rendererDisabledFlags;

        private Parameters(SparseBooleanArray rendererDisabledFlags) {
            this.rendererDisabledFlags = rendererDisabledFlags;
        }

        public boolean getRendererDisabled(int rendererIndex) {
            return rendererDisabledFlags.get(rendererIndex);
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(rendererDisabledFlags.clone());
        }
    }

    public static final class ParametersBuilder {
        private final SparseBooleanArray rendererDisabledFlags;

        private ParametersBuilder(SparseBooleanArray rendererDisabledFlags) {
            this.rendererDisabledFlags = rendererDisabledFlags;
        }

        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
            rendererDisabledFlags.put(rendererIndex, disabled);
            return this;
        }

        public Parameters build() {
            return new Parameters(rendererDisabledFlags.clone());
        }
    }

    private Parameters parameters = new Parameters(new SparseBooleanArray());

    public DefaultTrackSelector(Context context) {
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(ParametersBuilder parametersBuilder) {
        parameters = parametersBuilder.build();
    }

    public ParametersBuilder buildUponParameters() {
        return parameters.buildUpon();
    }
}
