-- 8003 Ethernet port (1029 device) and 8004 PON UNI (1033 device): 1002 name, 1004 uuid, 1005 monitored, 1022 device,
-- 1100/1101/1102 province/city/district; 10001/10002 inbound/outbound flow.
CREATE TABLE r8003 (time_id BIGINT, period INT, r8003_p1002 VARCHAR, r8003_p1004 VARCHAR, r8003_p1005 VARCHAR,
    r8003_p1022 VARCHAR,
    r8003_p1029 VARCHAR, r8003_p1100 VARCHAR, r8003_p1101 VARCHAR, r8003_p1102 VARCHAR, r8003_i10001 DOUBLE,
    r8003_i10002 DOUBLE);
INSERT INTO r8003 SELECT time_id, period, p1002, p1004, '1', p1022, p1029, p1100, p1101, p1102, i10001 * factor,
    i10002 * factor
FROM perf_slot CROSS JOIN (VALUES
('ETH-01', 'u8003-01', 'OLT-XA-01', 'OLT-XA-01', 'Shaanxi', 'Xi''an', 'Yanta', 450, 300),
('ETH-02', 'u8003-02', 'OLT-XY-01', 'OLT-XY-01', 'Shaanxi', 'Xianyang', 'Qindu', 200, 120),
('ETH-03', 'u8003-03', 'OLT-SZ-01', 'OLT-SZ-01', 'Guangdong', 'Shenzhen', 'Futian', 800, 650)
) AS v (p1002, p1004, p1022, p1029, p1100, p1101, p1102, i10001, i10002);

CREATE TABLE r8004 (time_id BIGINT, period INT, r8004_p1002 VARCHAR, r8004_p1004 VARCHAR, r8004_p1005 VARCHAR,
    r8004_p1022 VARCHAR,
    r8004_p1033 VARCHAR, r8004_p1100 VARCHAR, r8004_p1101 VARCHAR, r8004_p1102 VARCHAR, r8004_i10001 DOUBLE,
    r8004_i10002 DOUBLE);
INSERT INTO r8004 SELECT time_id, period, p1002, p1004, '1', p1022, p1033, p1100, p1101, p1102, i10001 * factor,
    i10002 * factor
FROM perf_slot CROSS JOIN (VALUES
('PON-01', 'u8004-01', 'ONT-XA-01', 'ONT-XA-01', 'Shaanxi', 'Xi''an', 'Beilin', 80, 40),
('PON-02', 'u8004-02', 'ONT-BJ-01', 'ONT-BJ-01', 'Shaanxi', 'Baoji', 'Weibin', 35, 20),
('PON-03', 'u8004-03', 'ONT-GZ-01', 'ONT-GZ-01', 'Guangdong', 'Guangzhou', 'Tianhe', 120, 90)
) AS v (p1002, p1004, p1022, p1033, p1100, p1101, p1102, i10001, i10002);

INSERT INTO threshold VALUES ('8003', 10001, 1, 700), ('8003', 10001, 2, 400), ('8003', 10002, 1, 600),
    ('8003', 10002, 2, 300), ('8004', 10001, 1, 100), ('8004', 10001, 2, 60), ('8004', 10002, 1, 80),
    ('8004', 10002, 2, 50);
INSERT INTO area_property VALUES ('8003', 1101), ('8004', 1101);
