(ns tallelia.core.logging
  (:require [clojure.string :as str]))

(def levels #{"TRACE" "DEBUG" "INFO" "WARN" "ERROR"})

(defn log
  "Writes one record to *out*: the current instant, the level and the message."
  [level message]
  (println (str (java.time.Instant/now) " " level " " message)))

(defn -main [& [level & messages]]
  (let [level (some-> level str/upper-case)]
    (if (and (levels level) (seq messages))
      (doseq [message messages]
        (log level message))
      (binding [*out* *err*]
        (println "usage: tallelia.core.logging LEVEL MESSAGE...")
        (System/exit 2)))))
