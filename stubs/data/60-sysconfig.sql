-- System configuration: the performance model (resource specifications with their properties and indicators)
-- and the parameters (region map settings).
CREATE TABLE model_res_spec (id INT PRIMARY KEY, solution_id INT, name VARCHAR(64), kind VARCHAR(32),
    description VARCHAR(128), inheritance VARCHAR(64) DEFAULT '[]');
CREATE TABLE model_property (res_spec_id INT, id INT, name VARCHAR(64), type VARCHAR(16),
    PRIMARY KEY (res_spec_id, id));
CREATE TABLE model_indicator (res_spec_id INT, id INT, name VARCHAR(64), unit VARCHAR(16), data_type VARCHAR(16),
    PRIMARY KEY (res_spec_id, id));
CREATE TABLE sys_para (fun VARCHAR(64), name VARCHAR(64), val VARCHAR(256), PRIMARY KEY (fun, name));

INSERT INTO model_res_spec (id, solution_id, name, kind, description) VALUES
    (2030, 1000, 'PW', 'pipe', 'pseudo wire between two devices'),
    (2080, 1000, 'IP interface', 'port', 'IP interface of a device'),
    (3010, 1020, 'IPFPM flow', 'test', 'IP flow performance measurement'),
    (3020, 1030, 'TWAMP test', 'test', 'two-way active measurement'),
    (3030, 1030, 'ICMP test', 'test', 'ping test'),
    (5001, 1040, 'Location pipe', 'pipe', 'pipe between two locations'),
    (5010, 1040, 'PTN VUNI port', 'port', 'virtual user port of a PTN device'),
    (8003, 8000, 'Ethernet port', 'port', 'Ethernet port of an access device'),
    (8004, 8000, 'PON UNI port', 'port', 'user port of an optical access device'),
    (9002, 9000, 'Transmission link', 'link', 'link of the transmission network');

INSERT INTO model_property (res_spec_id, id, name, type) VALUES
    (2030, 1002, 'Name', 'string'), (2030, 1004, 'UUID', 'string'), (2030, 1005, 'Monitored', 'int'),
    (2030, 1022, 'Device', 'string'),
    (2030, 1100, 'Province', 'string'), (2030, 1101, 'City', 'string'), (2030, 1102, 'District', 'string'),
    (2030, 1103, 'Full name', 'string'), (2030, 1104, 'Device type', 'string'), (2030, 1107, 'Site', 'string'),
    (2030, 1213, 'Service type', 'string'), (2080, 1002, 'Name', 'string'), (2080, 1004, 'UUID', 'string'),
    (2080, 1005, 'Monitored', 'int'), (2080, 1007, 'Port role', 'string'), (2080, 1012, 'Ring type', 'string'),
    (2080, 1022, 'Device', 'string'), (2080, 1100, 'Province', 'string'), (2080, 1101, 'City', 'string'),
    (2080, 1102, 'District', 'string'), (2080, 1103, 'Full name', 'string'), (3010, 1002, 'Name', 'string'),
    (3010, 1004, 'UUID', 'string'), (3010, 1005, 'Monitored', 'int'),
    (3010, 1022, 'Device', 'string'), (3010, 1100, 'Province', 'string'),
    (3010, 1101, 'City', 'string'), (3010, 1102, 'District', 'string'), (3020, 1002, 'Name', 'string'),
    (3020, 1004, 'UUID', 'string'), (3020, 1005, 'Monitored', 'int'),
    (3020, 1100, 'Province', 'string'), (3020, 1101, 'City', 'string'),
    (3020, 1102, 'District', 'string'), (3020, 1213, 'Test ID', 'string'), (3030, 1002, 'Name', 'string'),
    (3030, 1004, 'UUID', 'string'), (3030, 1005, 'Monitored', 'int'),
    (3030, 1100, 'Province', 'string'), (3030, 1101, 'City', 'string'),
    (3030, 1102, 'District', 'string'), (3030, 1213, 'Test ID', 'string'), (5001, 1002, 'Name', 'string'),
    (5001, 1004, 'UUID', 'string'), (5001, 1005, 'Monitored', 'int'), (5001, 1007, 'City', 'string'),
    (5001, 1009, 'CIR', 'long'), (5001, 1010, 'Area', 'string'), (5001, 1011, 'Service type', 'string'),
    (5001, 1100, 'Province', 'string'), (5001, 1101, 'City', 'string'), (5001, 1107, 'Site', 'string'),
    (5010, 1002, 'Name', 'string'), (5010, 1004, 'UUID', 'string'), (5010, 1005, 'Monitored', 'int'),
    (5010, 1009, 'Port role', 'string'), (5010, 1017, 'Device', 'string'),
    (5010, 1022, 'Device', 'string'), (5010, 1100, 'Province', 'string'),
    (5010, 1101, 'City', 'string'), (5010, 1102, 'District', 'string'), (5010, 1104, 'Device type', 'string'),
    (5010, 1213, 'Service type', 'string'), (8003, 1002, 'Name', 'string'), (8003, 1004, 'UUID', 'string'),
    (8003, 1005, 'Monitored', 'int'), (8003, 1022, 'Device', 'string'), (8003, 1029, 'Device', 'string'),
    (8003, 1100, 'Province', 'string'), (8003, 1101, 'City', 'string'),
    (8003, 1102, 'District', 'string'), (8004, 1002, 'Name', 'string'), (8004, 1004, 'UUID', 'string'),
    (8004, 1005, 'Monitored', 'int'), (8004, 1022, 'Device', 'string'), (8004, 1033, 'Device', 'string'),
    (8004, 1100, 'Province', 'string'), (8004, 1101, 'City', 'string'),
    (8004, 1102, 'District', 'string'), (9002, 1002, 'Name', 'string'), (9002, 1004, 'UUID', 'string');

INSERT INTO model_indicator (res_spec_id, id, name, unit, data_type) VALUES
    (2030, 10001, 'Inbound traffic', 'bit/s', 'double'), (2030, 10002, 'Outbound traffic', 'bit/s', 'double'),
    (2030, 10027, 'Bandwidth usage', '%', 'double'), (2080, 10001, 'Inbound traffic', 'bit/s', 'double'),
    (2080, 10002, 'Outbound traffic', 'bit/s', 'double'), (2080, 10005, 'Inbound bandwidth usage', '%', 'double'),
    (2080, 10006, 'Outbound bandwidth usage', '%', 'double'), (2080, 10007, 'Inbound peak usage', '%', 'double'),
    (2080, 10008, 'Outbound peak usage', '%', 'double'), (3010, 5, 'Packet loss', '%', 'double'),
    (3010, 6, 'Delay', 'ms', 'double'), (3020, 5, 'Packet loss', '%', 'double'),
    (3020, 6, 'Two-way delay', 'ms', 'double'), (3030, 5, 'Packet loss', '%', 'double'),
    (3030, 6, 'Ping delay', 'ms', 'double'), (5001, 10001, 'Inbound traffic', 'bit/s', 'double'),
    (5001, 10002, 'Outbound traffic', 'bit/s', 'double'), (5001, 10010, 'Bandwidth usage', '%', 'double'),
    (5001, 10011, 'Outbound IP traffic', 'bit/s', 'double'),
    (5001, 10026, 'L3VPN inbound traffic', 'bit/s', 'double'),
    (5001, 10027, 'L3VPN outbound traffic', 'bit/s', 'double'), (5010, 10001, 'Inbound traffic', 'bit/s', 'double'),
    (5010, 10002, 'Outbound traffic', 'bit/s', 'double'), (8003, 10001, 'Inbound traffic', 'bit/s', 'double'),
    (8003, 10002, 'Outbound traffic', 'bit/s', 'double'), (8004, 10001, 'Inbound traffic', 'bit/s', 'double'),
    (8004, 10002, 'Outbound traffic', 'bit/s', 'double'), (9002, 10001, 'Inbound traffic', 'bit/s', 'double');

INSERT INTO sys_para (fun, name, val) VALUES
    ('regionMapConfig', 'mapLevel', '3'),
    ('regionMapConfig', 'poorPercentage', '20'),
    ('regionMapConfig', 'generalPercentage', '10'),
    ('otherConfig', 'pageSize', '20');
