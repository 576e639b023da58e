-- 3010 IPFPM flow: 1002 name, 1004 uuid, 1005 monitored, 1022 device, 1100/1101/1102 province/city/district;
-- 5 packet loss (%), 6 delay (ms). Flow-05 sits on the poor bound of 5 and the good bound of 6.
CREATE TABLE r3010 (time_id BIGINT, period INT, r3010_p1002 VARCHAR, r3010_p1004 VARCHAR, r3010_p1005 VARCHAR,
    r3010_p1022 VARCHAR,
    r3010_p1100 VARCHAR, r3010_p1101 VARCHAR, r3010_p1102 VARCHAR, r3010_i5 DOUBLE, r3010_i6 DOUBLE);
INSERT INTO r3010 SELECT time_id, period, p1002, p1004, '1', p1022, p1100, p1101, p1102, i5 * factor, i6 * factor
FROM perf_slot CROSS JOIN (VALUES
('Flow-01', 'u3010-01', 'NE-XA-01', 'Shaanxi', 'Xi''an', 'Yanta', 0.5, 12),
('Flow-02', 'u3010-02', 'NE-BJ-01', 'Shaanxi', 'Baoji', 'Weibin', 2.5, 30),
('Flow-03', 'u3010-03', 'NE-SZ-01', 'Guangdong', 'Shenzhen', 'Nanshan', 1.25, 18),
('Flow-04', 'u3010-04', 'NE-GZ-01', 'Guangdong', 'Guangzhou', 'Tianhe', 0.25, 8),
('Flow-05', 'u3010-05', 'NE-XA-02', 'Shaanxi', 'Xi''an', 'Beilin', 2, 15)
) AS v (p1002, p1004, p1022, p1100, p1101, p1102, i5, i6);

INSERT INTO threshold VALUES ('3010', 5, 1, 2), ('3010', 5, 2, 1), ('3010', 6, 1, 25), ('3010', 6, 2, 15);
INSERT INTO area_property VALUES ('3010', 1101);
