-- 5010 PTN VUNI port: 1002 name, 1004 uuid, 1005 monitored, 1009 port role, 1017 and 1022 device,
-- 1100/1101/1102 province/city/district, 1104 device type, 1213 service type; 10001/10002 inbound/outbound flow.
CREATE TABLE r5010 (time_id BIGINT, period INT, r5010_p1002 VARCHAR, r5010_p1004 VARCHAR, r5010_p1005 VARCHAR,
    r5010_p1009 VARCHAR, r5010_p1017 VARCHAR, r5010_p1022 VARCHAR, r5010_p1100 VARCHAR, r5010_p1101 VARCHAR,
    r5010_p1102 VARCHAR, r5010_p1104 VARCHAR, r5010_p1213 VARCHAR, r5010_i10001 DOUBLE, r5010_i10002 DOUBLE);
INSERT INTO r5010 SELECT time_id, period, p1002, p1004, p1005, p1009, p1017, p1022, p1100, p1101, p1102, p1104,
    p1213, i10001 * factor, i10002 * factor
FROM perf_slot CROSS JOIN (VALUES
('VUNI-01', 'u5010-01', '1', 'UNI', 'PTN-XA-01', 'PTN-XA-01', 'Shaanxi', 'Xi''an', 'Yanta', 'ptn', 'L3VPNService',
    600, 400),
('VUNI-02', 'u5010-02', '1', 'UNI', 'PTN-BJ-01', 'PTN-BJ-01', 'Shaanxi', 'Baoji', 'Weibin', 'ptn', 'L3VPNService',
    250, 150),
('VUNI-03', 'u5010-03', '1', 'NNI', 'PTN-SZ-01', 'PTN-SZ-01', 'Guangdong', 'Shenzhen', 'Nanshan', 'ptn',
    'L3VPNService', 900, 700),
('VUNI-04', 'u5010-04', '1', 'UNI', 'PTN-GZ-01', 'PTN-GZ-01', 'Guangdong', 'Guangzhou', 'Tianhe', 'ptn',
    'L2VPNService', 300, 200)
) AS v (p1002, p1004, p1005, p1009, p1017, p1022, p1100, p1101, p1102, p1104, p1213, i10001, i10002);

INSERT INTO threshold VALUES ('5010', 10001, 1, 800), ('5010', 10001, 2, 500), ('5010', 10002, 1, 600),
    ('5010', 10002, 2, 300);
INSERT INTO area_property VALUES ('5010', 1101);
