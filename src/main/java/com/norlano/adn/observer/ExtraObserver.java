/*
 * Copies a watched value into an ExtraTarget: each dispatch reads this observer's key from the
 * store and writes the result to the binding's target under the binding's name.
 */
package com.norlano.adn.observer;

import com.norlano.adn.extra.ExtraTarget;
import com.norlano.adn.key.ObservableKey;
import com.norlano.adn.context.AppContext;

public class ExtraObserver extends Observer {
    public ExtraObserver(AppContext owner, ObservableKey key, ExtraBinding value) {
        super(owner, key, value);
    }

    @Override
    public void dispatch(ObservableStore store) {
        // The cast holds because the only constructor takes an ExtraBinding.
        ExtraBinding binding = (ExtraBinding)value;
        binding.target.setValue(binding.key, key.read(store));
    }

    public static class ExtraBinding {

        public ExtraTarget target;
        public String key;

        public ExtraBinding(ExtraTarget target, String key) {
            this.target = target;
            this.key = key;
        }
    }
}
