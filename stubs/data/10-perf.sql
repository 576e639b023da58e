-- Performance data. Convention: one table per resource type, r<type>, with time_id (epoch ms), period (seconds:
-- 900, 3600, 86400), property columns r<type>_p<property> (VARCHAR) and indicator columns r<type>_i<indicator>
-- (DOUBLE). The files r<type> after this one fill them: each resource of a type has its base values at every time
-- point of perf_slot, scaled by that point's factor.

-- Time points: "ago" whole periods before the current one, aligned to the period (UTC); time_id becomes epoch
-- ms at load, so the newest rows are always the last complete periods.
CREATE TABLE perf_slot (period INT, ago INT, factor DOUBLE, time_id BIGINT);
INSERT INTO perf_slot (period, ago, factor) VALUES
(900, 1, 1.0), (900, 2, 1.0), (900, 3, 0.75), (900, 4, 0.5),
(3600, 1, 1.0), (3600, 2, 0.5), (3600, 3, 0.75),
(86400, 1, 1.0), (86400, 2, 0.5);
UPDATE perf_slot SET time_id =
    (CAST(FLOOR(EXTRACT(EPOCH FROM CURRENT_TIMESTAMP) / period) AS BIGINT) - ago) * period * 1000;

-- Thresholds of the alarm service: level 1 is the poor bound, level 2 the good bound (a bigger value is worse).
CREATE TABLE threshold (res_type VARCHAR, indicator_id INT, level INT, raise_value DOUBLE);

-- The property that holds the area (city) name of each resource type.
CREATE TABLE area_property (res_type VARCHAR PRIMARY KEY, prop_id INT);
