(ns tallelia.impl.callbacks
  (:require [clojure.string :as str]
            [tallelia.core.logging :refer [log]]))

(def registry
  "Event name to the callbacks registered for it, in the order registered."
  (atom {}))

(defn register [event callback]
  (swap! registry update event (fnil conj []) callback))

(defn dispatch
  "Calls every callback registered for event with payload."
  [event payload]
  (if-let [callbacks (seq (get @registry event))]
    (doseq [callback callbacks]
      (callback payload))
    (log "WARN" (str "no callback for " event))))

(defn -main [& events]
  (doseq [event events]
    (register event #(log "INFO" (str event " " %))))
  (doseq [line (line-seq (java.io.BufferedReader. *in*))]
    (let [[event payload] (str/split line #" " 2)]
      (dispatch event (or payload "")))))
