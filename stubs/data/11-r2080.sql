-- 2080 IP interface: 1002 name, 1004 uuid, 1005 monitored, 1007 port role, 1012 ring type, 1022 device,
-- 1100/1101/1102 province/city/district, 1103 full name; 10001/10002 inbound/outbound flow, 10005-10008 usage (%).
CREATE TABLE r2080 (time_id BIGINT, period INT, r2080_p1002 VARCHAR, r2080_p1004 VARCHAR, r2080_p1005 VARCHAR,
    r2080_p1007 VARCHAR, r2080_p1012 VARCHAR, r2080_p1022 VARCHAR, r2080_p1100 VARCHAR, r2080_p1101 VARCHAR,
    r2080_p1102 VARCHAR, r2080_p1103 VARCHAR, r2080_i10001 DOUBLE, r2080_i10002 DOUBLE, r2080_i10005 DOUBLE,
    r2080_i10006 DOUBLE, r2080_i10007 DOUBLE, r2080_i10008 DOUBLE);
INSERT INTO r2080 SELECT time_id, period, p1002, p1004, p1005, p1007, p1012, p1022, p1100, p1101, p1102, p1103,
    i10001 * factor, i10002 * factor, i10005 * factor, i10006 * factor, i10007 * factor, i10008 * factor
FROM perf_slot CROSS JOIN (VALUES
('GE0/0/1', 'u2080-01', '1', 'UNI', 'GE', 'NE-XA-01', 'Shaanxi', 'Xi''an', 'Yanta', 'XA-NE01-GE0/0/1',
    1200, 800, 85, 55, 70, 30),
('GE0/0/2', 'u2080-02', '1', 'NNI', 'GE', 'NE-XA-01', 'Shaanxi', 'Xi''an', 'Beilin', 'XA-NE01-GE0/0/2',
    900, 600, 62, 45, 50, 20),
('GE0/0/3', 'u2080-03', '1', 'UNI', '10GE', 'NE-BJ-01', 'Shaanxi', 'Baoji', 'Weibin', 'BJ-NE01-GE0/0/3',
    400, 300, 40, 65, 35, 50),
('GE0/0/4', 'u2080-04', '0', 'UNI', 'GE', 'NE-XY-01', 'Shaanxi', 'Xianyang', 'Qindu', 'XY-NE01-GE0/0/4',
    2000, 1500, 95, 75, 90, 70),
('GE0/0/5', 'u2080-05', '1', 'UNI', 'GE', 'NE-SZ-01', 'Guangdong', 'Shenzhen', 'Nanshan', 'SZ-NE01-GE0/0/5',
    1500, 1100, 78, 35, 65, 25),
('GE0/0/6', 'u2080-06', '1', 'NNI', '10GE', 'NE-GZ-01', 'Guangdong', 'Guangzhou', 'Tianhe', 'GZ-NE01-GE0/0/6',
    700, 500, 30, 20, 25, 15)
) AS v (p1002, p1004, p1005, p1007, p1012, p1022, p1100, p1101, p1102, p1103,
    i10001, i10002, i10005, i10006, i10007, i10008);

INSERT INTO threshold VALUES ('2080', 10001, 1, 1800), ('2080', 10001, 2, 1000), ('2080', 10002, 1, 1400),
    ('2080', 10002, 2, 800), ('2080', 10005, 1, 80), ('2080', 10005, 2, 60), ('2080', 10006, 1, 60),
    ('2080', 10006, 2, 40), ('2080', 10007, 1, 80), ('2080', 10007, 2, 60), ('2080', 10008, 1, 60),
    ('2080', 10008, 2, 40);
INSERT INTO area_property VALUES ('2080', 1101);
