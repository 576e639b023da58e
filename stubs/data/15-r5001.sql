-- 5001 location pipe: 1002 name, 1004 uuid, 1005 monitored, 1007 city, 1009 CIR (Mbit/s, a number), 1010 area,
-- 1011 service type, 1100/1101/1107 province/city/site; 10001/10002 inbound/outbound flow, 10010 usage (%),
-- 10011 outbound flow, 10026/10027 L3VPN inbound/outbound flow. 10010 has no threshold.
CREATE TABLE r5001 (time_id BIGINT, period INT, r5001_p1002 VARCHAR, r5001_p1004 VARCHAR, r5001_p1005 VARCHAR,
    r5001_p1007 VARCHAR, r5001_p1009 VARCHAR, r5001_p1010 VARCHAR, r5001_p1011 VARCHAR, r5001_p1100 VARCHAR,
    r5001_p1101 VARCHAR, r5001_p1107 VARCHAR, r5001_i10001 DOUBLE, r5001_i10002 DOUBLE, r5001_i10010 DOUBLE,
    r5001_i10011 DOUBLE, r5001_i10026 DOUBLE, r5001_i10027 DOUBLE);
INSERT INTO r5001 SELECT time_id, period, p1002, p1004, p1005, p1007, p1009, p1010, p1011, p1100, p1101, p1107,
    i10001 * factor, i10002 * factor, i10010 * factor, i10011 * factor, i10026 * factor, i10027 * factor
FROM perf_slot CROSS JOIN (VALUES
('Pipe-01', 'u5001-01', '1', 'Xi''an', '1000', 'Yanta', 'L3VPN', 'Shaanxi', 'Xi''an', 'XA-Site-1',
    3600000, 1800000, 40, 1800000, 2000000, 1500000),
('Pipe-02', 'u5001-02', '1', 'Xi''an', '500', 'Beilin', 'Internet', 'Shaanxi', 'Xi''an', 'XA-Site-2',
    1200000, 900000, 25, 900000, 0, 0),
('Pipe-03', 'u5001-03', '1', 'Shenzhen', '2000', 'Nanshan', 'L3VPN', 'Guangdong', 'Shenzhen', 'SZ-Site-1',
    5400000, 3600000, 60, 3600000, 3000000, 2500000),
('Pipe-04', 'u5001-04', '1', 'Guangzhou', '800', 'Tianhe', 'Internet', 'Guangdong', 'Guangzhou', 'GZ-Site-1',
    900000, 700000, 15, 700000, 0, 0)
) AS v (p1002, p1004, p1005, p1007, p1009, p1010, p1011, p1100, p1101, p1107,
    i10001, i10002, i10010, i10011, i10026, i10027);

INSERT INTO threshold VALUES ('5001', 10001, 1, 4000000), ('5001', 10001, 2, 2000000), ('5001', 10002, 1, 3000000),
    ('5001', 10002, 2, 1500000), ('5001', 10011, 1, 3000000), ('5001', 10011, 2, 1500000),
    ('5001', 10026, 1, 2500000), ('5001', 10026, 2, 1000000), ('5001', 10027, 1, 2000000),
    ('5001', 10027, 2, 1000000);
INSERT INTO area_property VALUES ('5001', 1007);
