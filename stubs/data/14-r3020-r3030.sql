-- 3020 TWAMP and 3030 ICMP dial tests: 1002 name, 1004 uuid, 1005 monitored, 1213 test id,
-- 1100/1101/1102 province/city/district; 5 packet loss (%), 6 delay (ms).
CREATE TABLE r3020 (time_id BIGINT, period INT, r3020_p1002 VARCHAR, r3020_p1004 VARCHAR, r3020_p1005 VARCHAR,
    r3020_p1213 VARCHAR,
    r3020_p1100 VARCHAR, r3020_p1101 VARCHAR, r3020_p1102 VARCHAR, r3020_i5 DOUBLE, r3020_i6 DOUBLE);
INSERT INTO r3020 SELECT time_id, period, p1002, p1004, '1', p1213, p1100, p1101, p1102, i5 * factor, i6 * factor
FROM perf_slot CROSS JOIN (VALUES
('Twamp-01', 'u3020-01', 'T-101', 'Shaanxi', 'Xi''an', 'Yanta', 1.5, 20),
('Twamp-02', 'u3020-02', 'T-102', 'Shaanxi', 'Xianyang', 'Qindu', 0.5, 10),
('Twamp-03', 'u3020-03', 'T-103', 'Guangdong', 'Shenzhen', 'Futian', 3, 35)
) AS v (p1002, p1004, p1213, p1100, p1101, p1102, i5, i6);

CREATE TABLE r3030 (time_id BIGINT, period INT, r3030_p1002 VARCHAR, r3030_p1004 VARCHAR, r3030_p1005 VARCHAR,
    r3030_p1213 VARCHAR,
    r3030_p1100 VARCHAR, r3030_p1101 VARCHAR, r3030_p1102 VARCHAR, r3030_i5 DOUBLE, r3030_i6 DOUBLE);
INSERT INTO r3030 SELECT time_id, period, p1002, p1004, '1', p1213, p1100, p1101, p1102, i5 * factor, i6 * factor
FROM perf_slot CROSS JOIN (VALUES
('Icmp-01', 'u3030-01', 'I-201', 'Shaanxi', 'Baoji', 'Weibin', 0.25, 15),
('Icmp-02', 'u3030-02', 'I-202', 'Guangdong', 'Guangzhou', 'Tianhe', 2, 28),
('Icmp-03', 'u3030-03', 'I-203', 'Guangdong', 'Shenzhen', 'Nanshan', 1, 22)
) AS v (p1002, p1004, p1213, p1100, p1101, p1102, i5, i6);

INSERT INTO threshold VALUES ('3020', 5, 1, 2), ('3020', 5, 2, 1), ('3020', 6, 1, 30), ('3020', 6, 2, 15),
    ('3030', 5, 1, 2), ('3030', 5, 2, 1), ('3030', 6, 1, 30), ('3030', 6, 2, 15);
INSERT INTO area_property VALUES ('3020', 1101), ('3030', 1101);
