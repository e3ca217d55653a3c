/*
 * Holds two match sets for screen-share audio, audio usages and integer UIDs, each a HashSet held
 * in an RCConfigField. The nested builder adds to these sets through the getters, so repeated
 * values collapse into one entry.
 */
package cn.rongcloud.rtc.center.stream;

import cn.rongcloud.rtc.api.stream.RCRTCScreenShareAudioConfig;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.center.config.RCConfigField;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class RCScreenShareAudioConfigImpl implements RCRTCScreenShareAudioConfig {
    private final RCConfigField<Set<RCRTCParamsType.RCRTCScreenShareAudioUsage>> audioUsageSet = RCConfigField.create(new HashSet<RCRTCParamsType.RCRTCScreenShareAudioUsage>());
    private final RCConfigField<Set<Integer>> audioUidSet = RCConfigField.create(new HashSet<Integer>());

    public Set<RCRTCParamsType.RCRTCScreenShareAudioUsage> getAudioUsageSet() {
        return audioUsageSet.getValue();
    }

    public Set<Integer> getAudioUidSet() {
        return audioUidSet.getValue();
    }

    @Override
    public String toString() {
        return "RCInternalAudioStreamConfigImpl{" +
                ", audioUsageSet=" + Arrays.toString(audioUsageSet.getValue().toArray()) +
                ", audioUidSet=" + Arrays.toString(audioUidSet.getValue().toArray()) +
                '}';
    }

    public static class RCBuilderImpl extends Builder {
        /**
         * Each builder owns one config, and every add call writes into it.
         */
        private final RCScreenShareAudioConfigImpl config = new RCScreenShareAudioConfigImpl();

        @Override
        public Builder addMatchingUsage(RCRTCParamsType.RCRTCScreenShareAudioUsage audioUsage) {
            config.getAudioUsageSet().add(audioUsage);
            return this;
        }

        @Override
        public Builder addMatchingUid(Integer Uid) {
            config.getAudioUidSet().add(Uid);
            return this;
        }

        @Override
        public RCRTCScreenShareAudioConfig build() {
            // Returns the builder's own object, not a copy, so adds made after build act on the
            // object already handed out, and a second build returns the same instance.
            return config;
        }
    }
}
