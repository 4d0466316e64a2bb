/*
 * Copies a watched value into a ParamTarget: each dispatch reads this observer's key from the
 * store and sets it on the binding's target under the binding's name.
 */
package com.norlano.adn.observer;

import com.norlano.adn.key.ObservableKey;
import com.norlano.adn.context.AppContext;
import com.norlano.adn.param.ParamTarget;

public class KeyedObserver extends Observer {

    public static class KeyedBinding {

        public ParamTarget target;
        public String key;

        public KeyedBinding(ParamTarget target, String key) {
            this.target = target;
            this.key = key;
        }
    }

    public KeyedObserver(AppContext owner, ObservableKey key, KeyedBinding value) {
        super(owner, key, value);
    }

    @Override
    public void dispatch(ObservableStore store) {
        // The cast relies on the constructor, which accepts only a KeyedBinding.
        KeyedBinding binding = (KeyedBinding) value;
        binding.target.setValue(binding.key, key.read(store));
    }
}
